package unnamed;

public final class SubByteString extends LiteralBytes {
    public final int length;
    public final int offset;

    public SubByteString(byte[] bArr, int i, int i2) {
        super(bArr);
        Ranges.checkRange(i, i + i2, bArr.length);
        this.offset = i;
        this.length = i2;
    }

    @Override
    public final byte f(int i) {
        int i2 = this.length;
        // Negative exactly when i < 0 or i >= length, so one test covers both bounds. Example:
        // length 4, i 4 gives -1 | 4 < 0.
        if (((i2 - (i + 1)) | i) < 0) {
            if (i < 0) {
                throw new ArrayIndexOutOfBoundsException(Checks.indexMessage(i, "Index < 0: "));
            }
            throw new ArrayIndexOutOfBoundsException("Index > length: " + i + ", " + i2);
        }
        return this.d[this.offset + i];
    }

    @Override
    public final void i(int i, byte[] bArr) {
        // Copies the first i bytes of this window, starting at offset, into bArr.
        System.arraycopy(this.d, this.offset, bArr, 0, i);
    }

    @Override
    public final int k() {
        return this.offset;
    }

    @Override
    public final byte l(int i) {
        // Unlike f, this does no bounds check against length.
        return this.d[this.offset + i];
    }

    @Override
    public final int size() {
        return this.length;
    }
}
