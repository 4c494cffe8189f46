/*
 * JNA callback native code invokes per progress report, with the listener handle, its arguments,
 * an out-return pointer and a status to fill.
 */
package uniffi.yggmail_mobile;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

/**
 * The onProgress slot of the PickListener vtable. phase is a raw UTF-8 RustBuffer that Java frees.
 */
public interface UniffiCallbackInterfacePickListenerMethod0 extends Callback {
  void callback(long uniffiHandle, RustBuffer.ByValue phase, int received, int total, Pointer uniffiOutReturn, UniffiRustCallStatus uniffiCallStatus);
}
