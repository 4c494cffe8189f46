/*
 * JNA callback type that native code invokes with a handle to release.
 */
package uniffi.yggmail_mobile;

import com.sun.jna.Callback;

/**
 * Called from native code when it drops a callback handle.
 */
public interface UniffiCallbackInterfaceFree extends Callback {
  void callback(long handle) throws InternalException;
}
