package unnamed;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.PreviewScalingStrategy;

/**
 * zxing-android-embedded's PreviewScalingStrategy under the copy's names: computeScore is
 * getScore and computeRect is scalePreview.
 */
public abstract class ScaleStrategy extends PreviewScalingStrategy {
    public abstract float computeScore(Size preview, Size want);

    public abstract Rect computeRect(Size preview, Size want);

    @Override
    protected float getScore(Size size, Size desired) {
        return computeScore(size, desired);
    }

    @Override
    public Rect scalePreview(Size previewSize, Size viewfinderSize) {
        return computeRect(previewSize, viewfinderSize);
    }
}
