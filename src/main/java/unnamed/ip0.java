package unnamed;

/**
 * Stand-in for kotlin.UInt (Java cannot build the value class): the raw int bits.
 */
public final class ip0 {
    public final int a;

    public ip0(int a) {
        this.a = a;
    }
}
