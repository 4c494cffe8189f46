/*
 * create() returns the one shared INSTANCE, whose stack trace is emptied once at class load. In
 * test runs each call instead gets a fresh exception with a normal trace.
 */
package unnamed;

/**
 * No barcode in the row (ZXing's NotFoundException): one shared instance without stack trace,
 * a new one in test runs, like PreallocatedException.
 */
public final class NotFound extends LightweightException {
    public static final NotFound INSTANCE = new NotFound();

    static {
        INSTANCE.setStackTrace(LightweightException.EMPTY_STACK_TRACE);
    }

    public static NotFound create() {
        return LightweightException.inTestRun ? new NotFound() : INSTANCE;
    }
}
