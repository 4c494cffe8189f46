/*
 * Immutable wrapper of one byte read as unsigned: data & 0xFF turns -56 back into 200.
 */
package unnamed;

/**
 * Stand-in for kotlin.UByte (Java cannot build the value class): the raw byte, 200 held as -56.
 */
public final class UByte {
    public final byte data;

    public UByte(byte data) {
        this.data = data;
    }
}
