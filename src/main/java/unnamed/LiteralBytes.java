package unnamed;

/**
 * protobuf's LiteralByteString: bytes held in an array d. The accessors use the copy's names:
 * f is byteAt (checked), l internalByteAt, i copyTo, k the offset into d, size the length.
 */
public abstract class LiteralBytes {
    public final byte[] d;

    public LiteralBytes(byte[] bytes) {
        this.d = bytes;
    }

    public abstract byte f(int index);

    public abstract void i(int count, byte[] target);

    public abstract int k();

    public abstract byte l(int index);

    public abstract int size();
}
