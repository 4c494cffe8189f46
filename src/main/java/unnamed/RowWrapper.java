package unnamed;

/**
 * Base of the decoders of RSS expanded data, which read from one BitRow (ZXing's
 * AbstractExpandedDecoder).
 */
public abstract class RowWrapper {
    public final BitRow information;

    public RowWrapper(BitRow information) {
        this.information = information;
    }
}
