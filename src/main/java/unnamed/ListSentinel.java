/*
 * An immutable marker whose only state is kind, so two sentinels of the same kind differ only by
 * reference.
 */
package unnamed;

/**
 * Marks a closed child list; kind tells what closed it (2: children may no longer be added).
 */
public final class ListSentinel {
    public final int kind;

    public ListSentinel(int kind) {
        this.kind = kind;
    }
}
