/*
 * Turns the error buffer from a failed native call into an exception of type E.
 */
package uniffi.yggmail_mobile;

public interface UniffiRustCallStatusErrorHandler<E> {
    E lift(RustBuffer.ByValue errorBuf);
}
