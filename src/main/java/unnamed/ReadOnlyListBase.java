package unnamed;

/**
 * kotlin's read-only AbstractList. The int argument of the constructor carries nothing.
 */
public abstract class ReadOnlyListBase extends kotlin.collections.AbstractList {
    protected ReadOnlyListBase(int unused) {
    }
}
