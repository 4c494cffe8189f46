package unnamed;

/**
 * Stand-in for kotlin.UByte (Java cannot build the value class): the raw byte, 200 held as -56.
 */
public final class hp0 {
    public final byte a;

    public hp0(byte a) {
        this.a = a;
    }
}
