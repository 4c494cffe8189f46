package unnamed;

/**
 * A camera preview frame (zxing-android-embedded's SourceData): its bytes in reader (bytePos
 * and bitPos hold width and height), the ImageFormat and the rotation in degrees.
 */
public final class PreviewFrame {
    public final BitReader reader;
    public final int format;
    public final int rotation;

    public PreviewFrame(BitReader reader, int format, int rotation) {
        this.reader = reader;
        this.format = format;
        this.rotation = rotation;
    }
}
