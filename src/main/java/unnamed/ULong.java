/*
 * Immutable wrapper of 64 bits read as unsigned, for example through Long.toUnsignedString(data).
 */
package unnamed;

/**
 * Stand-in for kotlin.ULong (Java cannot build the value class): the raw long bits.
 */
public final class ULong {
    public final long data;

    public ULong(long data) {
        this.data = data;
    }
}
