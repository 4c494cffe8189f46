/*
 * An unchecked exception with no message or cause; elemIndex is fixed at construction.
 */
package unnamed;

/**
 * An unchecked exception carrying the index of the element it is about.
 */
public class IndexedBaseException extends RuntimeException {
    public final int elemIndex;

    public IndexedBaseException(int elemIndex) {
        this.elemIndex = elemIndex;
    }
}
