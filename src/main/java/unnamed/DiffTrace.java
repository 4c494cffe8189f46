/*
 * Records one end of a move while updates are dispatched. DiffResult.takeTrace finds it by
 * ownerPosition and side, and shifts position as other rows change.
 */
package unnamed;

/**
 * A move whose other end is not reached yet while updates are dispatched: the row's position in
 * its own list and its current position in the list being updated.
 */
public final class DiffTrace {
    public final int ownerPosition;
    public int position;
    public final boolean removal;

    public DiffTrace(int ownerPosition, int position, boolean removal) {
        this.ownerPosition = ownerPosition;
        this.position = position;
        this.removal = removal;
    }
}
