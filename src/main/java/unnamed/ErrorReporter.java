/*
 * Both methods throw IllegalStateException carrying the given message, so their void return is
 * never seen.
 */
package unnamed;

/**
 * Kotlin's error(message): always throws, so callers' code after the call is never reached.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * The same for a missing required value (ByteData.wrap(null)): always throws.
     */
    public static void reportError(String message) {
        throw new IllegalStateException(message);
    }
}
