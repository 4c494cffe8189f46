/*
 * Forwards each autofocus completion, success or not, by posting an ActionRunnable of kind 2 to
 * the owner's handler.
 */
package unnamed;

import android.hardware.Camera;

public final class AutoFocusCallbackAdapter implements Camera.AutoFocusCallback {
    public final AutoFocusManager owner;

    public AutoFocusCallbackAdapter(AutoFocusManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        this.owner.handler.post(new ActionRunnable(this, (byte) 2));
    }
}
