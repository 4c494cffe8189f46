/*
 * Base for checked exceptions that skip stack-trace capture, as fillInStackTrace records nothing.
 * inTestRun is true when the surefire test class path system property is set.
 */
package unnamed;

public abstract class LightweightException extends Exception {
    public static final boolean inTestRun = System.getProperty("surefire.test.class.path") != null;
    public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

    public LightweightException() {
    }

    public LightweightException(Throwable cause) {
        super(cause);
    }

    // Skips capturing the stack trace.
    @Override
    public final Throwable fillInStackTrace() {
        synchronized(this) {
            return null;
        }
    }

}
