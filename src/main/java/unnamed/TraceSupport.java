package unnamed;

/**
 * Read before each trace section; the sections themselves go to android.os.Trace.
 */
public final class TraceSupport {
    public static int state;

    private TraceSupport() {
    }
}
