package unnamed;

/**
 * Reads big-endian bit fields of up to 32 bits from a byte array.
 */
public final class BitReader {
    public final byte[] data;
    public int bitPos;
    public int bytePos;

    public BitReader(byte[] bArr, int bytePos, int bitPos) {
        this.data = bArr;
        this.bytePos = bytePos;
        this.bitPos = bitPos;
    }

    public BitReader(byte[] bArr) {
        this.data = bArr;
    }

    public final int bitsRemaining() {
        return ((this.data.length - this.bytePos) << 3) - this.bitPos;
    }

    /**
     * Bits are read most significant first. If i is outside 1..32 or exceeds the remaining bits,
     * the error is reported, 0 is returned and the position stays unchanged.
     */
    public final int readBits(int i) {
        if (i < 1 || i > 32 || i > bitsRemaining()) {
            ErrorReporter.report(String.valueOf(i));
            return 0;
        }
        int i2 = this.bitPos;
        byte[] bArr = this.data;
        int i3 = 0;
        if (i2 > 0) {
            // Finish the partially consumed current byte first
            int i4 = 8 - i2;
            int min = Math.min(i, i4);
            int i5 = i4 - min;
            // Example: bitPos 3, i 2 gives min 2 and shift 3. The mask is (255 >> 6) << 3 = 0x18,
            // and the result is shifted right by 3.
            i3 = (bArr[this.bytePos] & ((255 >> (8 - min)) << i5)) >> i5;
            i -= min;
            int i7 = this.bitPos + min;
            this.bitPos = i7;
            if (i7 == 8) {
                this.bitPos = 0;
                this.bytePos++;
            }
        }
        if (i > 0) {
            // With i at 32, the top bit lands in the int sign bit, so the result can be negative.
            while (i >= 8) {
                i3 = (i3 << 8) | (bArr[this.bytePos] & 255);
                this.bytePos++;
                i -= 8;
            }
            if (i > 0) {
                int i8 = 8 - i;
                i3 = (i3 << i) | ((bArr[this.bytePos] & ((255 >> i8) << i8)) >> i8);
                this.bitPos += i;
            }
        }
        return i3;
    }
}
