package unnamed;

/**
 * Stand-in for kotlin.UShort (Java cannot build the value class): the raw short, port 65535 held as -1.
 */
public final class mp0 {
    public final short a;

    public mp0(short a) {
        this.a = a;
    }
}
