/*
 * Wraps a ZXing BitArray so scanning code reads a row through three calls and a cached bit count.
 */
package unnamed;

import com.google.zxing.common.BitArray;

/**
 * A row of a scanned image as bits, over ZXing's BitArray: size is the bit count, nextSet the
 * next set bit from an index, isRange whether a range is all unset.
 */
public final class BitRow {
    public final BitArray bits;
    public final int size;

    public BitRow(BitArray bits) {
        this.bits = bits;
        this.size = bits.getSize();
    }

    public boolean get(int index) {
        return bits.get(index);
    }

    /**
     * Returns size when no set bit lies at or after from, so callers stop on that value rather
     * than on -1.
     */
    public int nextSet(int from) {
        return bits.getNextSet(from);
    }

    /**
     * The end index is exclusive: isRange(2, 5) is true when bits 2, 3 and 4 are all unset.
     */
    public boolean isRange(int start, int end) {
        return bits.isRange(start, end, false);
    }
}
