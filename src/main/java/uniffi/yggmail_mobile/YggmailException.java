package uniffi.yggmail_mobile;

import unnamed.DefaultMarker;

/**
 * Base type for the errors lifted from native calls. The Config, Io, Network and Runtime variants
 * each carry only a message.
 */
public abstract class YggmailException extends Exception {
    public static final ErrorHandler ErrorHandler = new ErrorHandler((DefaultMarker) null);

    public YggmailException(String message, DefaultMarker marker) {
        this(message);
    }

    public static final class Config extends YggmailException {
        public Config(String message) {
            super(message, (DefaultMarker) null);
        }
    }

    public static final class ErrorHandler implements UniffiRustCallStatusErrorHandler<YggmailException> {
        private ErrorHandler() {
        }

        public ErrorHandler(DefaultMarker marker) {
            this();
        }

        @Override
        public YggmailException lift(RustBuffer.ByValue errorBuf) {
            // Decoding of the error buffer into a variant is done by FfiConverterTypeYggmailError.
            return FfiConverterTypeYggmailError.INSTANCE.lift(errorBuf);
        }
    }

    public static final class Io extends YggmailException {
        public Io(String message) {
            super(message, (DefaultMarker) null);
        }
    }

    public static final class Network extends YggmailException {
        public Network(String message) {
            super(message, (DefaultMarker) null);
        }
    }

    public static final class Runtime extends YggmailException {
        public Runtime(String message) {
            super(message, (DefaultMarker) null);
        }
    }

    private YggmailException(String message) {
        super(message);
    }
}
