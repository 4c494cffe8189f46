package unnamed;

import android.hardware.Camera;

public final class AutoFocusCallbackAdapter implements Camera.AutoFocusCallback {
    public final CameraWrapper owner;

    public AutoFocusCallbackAdapter(CameraWrapper cameraWrapper) {
        this.owner = cameraWrapper;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        // Ignores the focus result and camera. It only posts an ActionRunnable to the owner's
        // handler.
        this.owner.handler.post(new ActionRunnable(this, (byte) 2));
    }
}
