/*
 * Exceptions for native errors. Config, Io, Network and Runtime each carry only a message, and
 * ErrorHandler turns an error buffer into a YggmailException through FfiConverterTypeYggmailError.
 * The base constructor is private, so the nested kinds reach it through the marker constructor.
 */
package uniffi.yggmail_mobile;


import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class YggmailException extends Exception {
    public static final ErrorHandler ErrorHandler = new ErrorHandler((DefaultConstructorMarker) null);

    /**
     * The marker argument is ignored; it only gives this constructor a signature distinct from the
     * private one.
     */
    public YggmailException(String message, DefaultConstructorMarker marker) {
        this(message);
    }

    public static final class Config extends YggmailException {
        public Config(String message) {
            super(message, (DefaultConstructorMarker) null);
        }
    }

    public static final class ErrorHandler implements UniffiRustCallStatusErrorHandler<YggmailException> {
        private ErrorHandler() {
        }

        public ErrorHandler(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public YggmailException lift(RustBuffer.ByValue errorBuf) {
            return FfiConverterTypeYggmailError.INSTANCE.lift(errorBuf);
        }
    }

    public static final class Io extends YggmailException {
        public Io(String message) {
            super(message, (DefaultConstructorMarker) null);
        }
    }

    public static final class Network extends YggmailException {
        public Network(String message) {
            super(message, (DefaultConstructorMarker) null);
        }
    }

    public static final class Runtime extends YggmailException {
        public Runtime(String message) {
            super(message, (DefaultConstructorMarker) null);
        }
    }

    private YggmailException(String message) {
        super(message);
    }
}
