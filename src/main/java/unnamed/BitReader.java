package unnamed;

/**
 * Reads big-endian bit fields of up to 32 bits from a byte array.
 */
public final class BitReader {
    public final byte[] data;
    public int bitPos;
    public int bytePos;

    public BitReader(byte[] data, int bytePos, int bitPos) {
        this.data = data;
        this.bytePos = bytePos;
        this.bitPos = bitPos;
    }

    public BitReader(byte[] data) {
        this.data = data;
    }

    public final int bitsRemaining() {
        return ((this.data.length - this.bytePos) << 3) - this.bitPos;
    }

    /**
     * Bits are read most significant first. If numBits is outside 1..32 or exceeds the remaining bits,
     * the error is reported, 0 is returned and the position stays unchanged.
     */
    public final int readBits(int numBits) {
        if (numBits < 1 || numBits > 32 || numBits > bitsRemaining()) {
            ErrorReporter.report(String.valueOf(numBits));
            return 0;
        }
        int bitPos = this.bitPos;
        byte[] data = this.data;
        int result = 0;
        if (bitPos > 0) {
            // Finish the partially consumed current byte first
            int bitsLeft = 8 - bitPos;
            int min = Math.min(numBits, bitsLeft);
            int shift = bitsLeft - min;
            // Example: bitPos 3, numBits 2 gives min 2 and shift 3. The mask is (255 >> 6) << 3 = 0x18,
            // and the result is shifted right by 3.
            result = (data[this.bytePos] & ((255 >> (8 - min)) << shift)) >> shift;
            numBits -= min;
            int newBitPos = this.bitPos + min;
            this.bitPos = newBitPos;
            if (newBitPos == 8) {
                this.bitPos = 0;
                this.bytePos++;
            }
        }
        if (numBits > 0) {
            // With numBits at 32, the top bit lands in the int sign bit, so the result can be negative.
            while (numBits >= 8) {
                result = (result << 8) | (data[this.bytePos] & 255);
                this.bytePos++;
                numBits -= 8;
            }
            if (numBits > 0) {
                int shift = 8 - numBits;
                result = (result << numBits) | ((data[this.bytePos] & ((255 >> shift) << shift)) >> shift);
                this.bitPos += numBits;
            }
        }
        return result;
    }
}
