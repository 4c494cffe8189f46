package unnamed;

/**
 * Holds a message and an associated int.
 */
public final class ValueIndexPair {

    public final LiteMessage value;
    public final int index;

    public ValueIndexPair(LiteMessage value, int index) {
        this.value = value;
        this.index = index;
    }
}
