package unnamed;

/**
 * Stand-in for kotlin.ULong (Java cannot build the value class): the raw long bits.
 */
public final class jp0 {
    public final long a;

    public jp0(long a) {
        this.a = a;
    }
}
