package unnamed;

public final class SubByteString extends LiteralBytes {
    public final int length;
    public final int offset;

    public SubByteString(byte[] bytes, int offset, int length) {
        super(bytes);
        Ranges.checkRange(offset, offset + length, bytes.length);
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final byte byteAt(int index) {
        int size = this.length;
        // Negative exactly when index < 0 or index >= length, so one test covers both bounds.
        // Example: length 4, index 4 gives -1 | 4 < 0.
        if (((size - (index + 1)) | index) < 0) {
            if (index < 0) {
                throw new ArrayIndexOutOfBoundsException(Checks.indexMessage(index, "Index < 0: "));
            }
            throw new ArrayIndexOutOfBoundsException("Index > length: " + index + ", " + size);
        }
        return this.bytes[this.offset + index];
    }

    @Override
    public final void copyTo(int count, byte[] target) {
        // Copies the first count bytes of this window, starting at offset, into target.
        System.arraycopy(this.bytes, this.offset, target, 0, count);
    }

    @Override
    public final int getOffsetIntoBytes() {
        return this.offset;
    }

    @Override
    public final byte internalByteAt(int index) {
        // Unlike byteAt, this does no bounds check against length.
        return this.bytes[this.offset + index];
    }

    @Override
    public final int size() {
        return this.length;
    }
}
