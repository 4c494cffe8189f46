/*
 * JNA callback the native side uses to hand back a future's poll result with the caller's data
 * value.
 */
package uniffi.yggmail_mobile;

import com.sun.jna.Callback;

public interface UniffiRustFutureContinuationCallback extends Callback {
    public void callback(long data, byte pollResult);
}
