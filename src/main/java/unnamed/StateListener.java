/*
 * Relays camera-state events to CaptureHelper: an error opens the error dialog, and a close ends
 * the activity if it was cancelled. The sizing, start and stop events do nothing, and kind is not
 * consulted.
 */
package unnamed;

import com.journeyapps.barcodescanner.CameraPreview;

/**
 * CaptureManager's camera state listener. Kind 1: a camera error shows the error dialog with the
 * exception's message; a closed camera finishes the activity if onPause asked for that
 * (cancelled).
 */
public final class StateListener implements CameraPreview.StateListener {
    public final CaptureHelper helper;
    public final byte kind;

    public StateListener(CaptureHelper helper, byte kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void previewSized() {
    }

    @Override
    public void previewStarted() {
    }

    @Override
    public void previewStopped() {
    }

    @Override
    public void cameraError(Exception error) {
        String message = error.getMessage();
        // A null message is replaced with an empty string, so the dialog always receives a
        // non-null string.
        helper.showErrorDialog(message == null ? "" : message);
    }

    @Override
    public void cameraClosed() {
        if (helper.cancelled) {
            helper.activity.finish();
        }
    }
}
