/*
 * Runs a scanning activity around a decorated barcode view. The constructor attaches a state
 * listener to the inner barcode view and creates the handler, inactivity timer and beep manager
 * that later steps use. onPause either finishes the activity at once or marks the helper
 * cancelled, and in both cases pauses the view and stops the timer. showErrorDialog shows one OK
 * dialog unless the activity is already going away. The finished and cancelled flags are shared
 * state that gate that dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;

import com.dralalix.tyr.R;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import com.google.zxing.client.android.BeepManager;
import com.google.zxing.client.android.InactivityTimer;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import unnamed.LibraryNames.CaptureTask;

public final class CaptureHelper {
    public static final int DEFAULT_CODE = 0;
    public final CaptureActivity activity;
    public final BeepManager beepManager;
    public boolean beepEnabled;
    public boolean cancelled;
    public final DecoratedBarcodeView barcodeView;
    public boolean finished;
    public final Handler handler;
    public final InactivityTimer inactivityTimer;
    public boolean isScanning;
    public final CaptureTask timeoutTask;
    public String lastResult = "";
    public int savedOrientation = -1;
    public boolean flashlightOn = false;

    public CaptureHelper(CaptureActivity captureActivity, DecoratedBarcodeView decoratedBarcodeView) {
        StateListener stateListener = new StateListener(this, (byte) 1);
        this.timeoutTask = new CaptureTask(this, (byte) 17);
        this.beepEnabled = true;
        this.isScanning = false;
        this.finished = false;
        this.cancelled = false;
        this.activity = captureActivity;
        this.barcodeView = decoratedBarcodeView;
        decoratedBarcodeView.getBarcodeView().addStateListener(stateListener);
        // A Handler built with no arguments binds to the Looper of the constructing thread, so
        // this constructor must run on a thread that has one, normally the main thread.
        this.handler = new Handler();
        this.inactivityTimer = new InactivityTimer(captureActivity, new ShutdownAction(this, (byte) 0));
        this.beepManager = new BeepManager(captureActivity);
    }

    public final void onPause() {
        CameraInstance cameraInstance = this.barcodeView.getBarcodeView().getCameraInstance();
        // A missing camera instance is treated like a closed one, so the activity finishes
        // immediately.
        if (cameraInstance == null || cameraInstance.isCameraClosed()) {
            this.activity.finish();
        } else {
            // Finish once the camera has been closed
            this.cancelled = true;
        }
        // The view is paused and the inactivity timer cancelled in both branches, after the
        // decision above is made.
        this.barcodeView.getBarcodeView().pause();
        this.inactivityTimer.cancel();
    }

    public final void showErrorDialog(String message) {
        CaptureActivity captureActivity = this.activity;
        // Once the activity is finishing or either flag is set, nothing is shown, so no dialog
        // appears over a screen that is closing.
        if (captureActivity.isFinishing() || this.finished || this.cancelled) {
            return;
        }
        // An empty message is replaced by a generic camera error string; a null message would
        // throw NullPointerException here.
        if (message.isEmpty()) {
            message = captureActivity.getString(R.string.zxing_msg_camera_framework_bug);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(captureActivity);
        builder.setTitle(captureActivity.getString(R.string.zxing_app_name));
        builder.setMessage(message);
        // Both pressing OK and cancelling the dialog call back into this helper through the
        // listeners.
        builder.setPositiveButton(R.string.zxing_button_ok, new PositiveClickListener(this, (byte) 0));
        builder.setOnCancelListener(new CancelListener(this));
        builder.show();
    }
}
