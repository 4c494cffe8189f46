/*
 * Finishes CaptureHelper's activity whether the error dialog is cancelled or a button is clicked,
 * so every way out of the dialog also leaves the scan screen.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Closes the scan screen when CaptureHelper's error dialog is cancelled or its button pressed.
 * Also the negative-button listener type of the MaterialAlertDialogBuilder copy.
 */
public final class CancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    public final CaptureHelper helper;

    public CancelListener(CaptureHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        helper.activity.finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.activity.finish();
    }
}
