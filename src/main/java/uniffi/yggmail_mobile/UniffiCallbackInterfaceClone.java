/*
 * JNA callback type; callback returns a new handle for the given one.
 */
package uniffi.yggmail_mobile;

import com.sun.jna.Callback;

/**
 * Called from native code to get a second handle to the same callback object.
 */
public interface UniffiCallbackInterfaceClone extends Callback {
  long callback(long handle) throws InternalException;
}
