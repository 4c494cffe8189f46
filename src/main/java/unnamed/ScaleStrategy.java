package unnamed;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.PreviewScalingStrategy;

/**
 * zxing-android-embedded's PreviewScalingStrategy under the copy's names: computeScore is
 * getScore and computeRect is scalePreview.
 */
public abstract class ScaleStrategy extends PreviewScalingStrategy {
    public abstract float computeScore(Dimensions preview, Dimensions want);

    public abstract Rect computeRect(Dimensions preview, Dimensions want);

    @Override
    protected float getScore(Size size, Size desired) {
        return computeScore(Dimensions.of(size), Dimensions.of(desired));
    }

    @Override
    public Rect scalePreview(Size previewSize, Size viewfinderSize) {
        return computeRect(Dimensions.of(previewSize), Dimensions.of(viewfinderSize));
    }
}
