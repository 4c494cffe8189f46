/*
 * Immutable wrapper of 16 bits read as unsigned: data & 0xFFFF turns -1 back into 65535.
 */
package unnamed;

/**
 * Stand-in for kotlin.UShort (Java cannot build the value class): the raw short, port 65535 held as -1.
 */
public final class UShort {
    public final short data;

    public UShort(short data) {
        this.data = data;
    }
}
