/*
 * Immutable wrapper of 32 bits read as unsigned; Integer.toUnsignedLong(data) recovers the value.
 */
package unnamed;

/**
 * Stand-in for kotlin.UInt (Java cannot build the value class): the raw int bits.
 */
public final class UInt {
    public final int data;

    public UInt(int data) {
        this.data = data;
    }
}
