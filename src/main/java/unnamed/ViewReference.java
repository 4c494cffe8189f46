/*
 * Holds the view that a delayed task acts on, and restarts a live barcode preview when the display
 * rotates.
 */
package unnamed;

import android.view.View;

import com.journeyapps.barcodescanner.BarcodeView;

/**
 * A view a delayed task acts on.
 */
public final class ViewReference {
    public final View view;

    public ViewReference(View view) {
        this.view = view;
    }

    /**
     * The display rotated: a running preview restarts so the camera follows the new orientation
     * (CameraPreview's rotationChanged).
     */
    public static void rotationChanged(BarcodeView barcodeView) {
        // A preview that is not active is left untouched, so a rotation never turns on a camera
        // that was off.
        if (barcodeView.isPreviewActive()) {
            barcodeView.pause();
            barcodeView.resume();
        }
    }
}
