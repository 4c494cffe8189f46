/*
 * Wraps a throwable together with a volatile int flag that starts at 0. The flag's field offset is
 * looked up once through UnsafeAccess, so the flag can be addressed by offset.
 */
package unnamed;

public final class Failure {
    private volatile int _handled$volatile;

    public static final long handledOffset;

    static {
        try {
            // The lookup runs during class initialization; any failure is rethrown unchecked, so
            // the class fails to initialize.
            handledOffset = UnsafeAccess.UNSAFE
                    .objectFieldOffset(Failure.class.getDeclaredField("_handled$volatile"));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public final Throwable cause;

    public Failure(Throwable cause) {
        this.cause = cause;
        _handled$volatile = 0;
    }

    @Override
    public final String toString() {
        // For example, a cause printing as java.io.IOException: x gives
        // Failure[java.io.IOException: x].
        return new StringBuilder(Failure.class.getSimpleName()).append('[')
                .append(cause).append(']').toString();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
