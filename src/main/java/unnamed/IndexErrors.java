/*
 * The message is built by plain concatenation, so the labels carry their own separators: ("index:
 * ", 5, ", size: ", 3) gives the message shown below. The method never returns normally.
 */
package unnamed;

/**
 * Throws the IndexOutOfBoundsException of a list read, with a message such as
 * "index: 5, size: 3".
 */
public final class IndexErrors {
    private IndexErrors() {
    }

    public static void throwOutOfBounds(String indexLabel, int index, String sizeLabel, int size) {
        throw new IndexOutOfBoundsException(indexLabel + index + sizeLabel + size);
    }
}
