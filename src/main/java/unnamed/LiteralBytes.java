/*
 * Keeps the contents in a final array held by reference. Subclasses define size, the offset and
 * both kinds of byte read over that array.
 */
package unnamed;

/**
 * protobuf's LiteralByteString: bytes held in an array. byteAt is checked, internalByteAt is not;
 * copyTo copies the first bytes out; getOffsetIntoBytes is the offset into bytes.
 */
public abstract class LiteralBytes {
    public final byte[] bytes;

    public LiteralBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public abstract byte byteAt(int index);

    public abstract void copyTo(int count, byte[] target);

    public abstract int getOffsetIntoBytes();

    public abstract byte internalByteAt(int index);

    public abstract int size();
}
