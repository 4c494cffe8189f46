/*
 * Handles a status error by freeing the unread error buffer and returning a generic
 * InternalException, without inspecting the buffer.
 */
package uniffi.yggmail_mobile;

final public class UniffiNullRustCallStatusErrorHandler implements UniffiRustCallStatusErrorHandler<InternalException> {
    public static final UniffiNullRustCallStatusErrorHandler INSTANCE = new UniffiNullRustCallStatusErrorHandler();

    @Override
    public InternalException lift(RustBuffer.ByValue errorBuf) {
        RustBuffer.Companion.free(errorBuf);
        return new InternalException("Unexpected CALL_ERROR");
    }

    private UniffiNullRustCallStatusErrorHandler() {
    }
}
