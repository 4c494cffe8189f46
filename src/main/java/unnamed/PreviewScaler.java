/*
 * Scores and places a camera preview size against a wanted size in one of three modes chosen by
 * scaleType: 0 scales to fit, 1 scales to fill and crop, and any other value uses the preview
 * unscaled. computeScore returns 0 for a preview with a non-positive side and otherwise combines a
 * scale penalty with a stretch penalty. computeRect gives the rectangle the preview is drawn into,
 * in the wanted area's coordinates, centred on it.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;

public final class PreviewScaler extends ScaleStrategy {
    public final byte scaleType;

    public PreviewScaler(byte scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public final float computeScore(Size preview, Size want) {
        float score = 0.0F;
        float result;
        float scale;
        switch(this.scaleType) {
            case 0:
                int previewWidth = preview.width;
                int previewHeight = preview.height;
                if (previewWidth > 0 && previewHeight > 0) {
                    Size img = preview.scaleFit(want);
                    scale = 1.0F * (float)img.width / (float)preview.width;
                    // Upscaling is penalised: a scale above 1 becomes (1/scale)^1.1, e.g. scale 2
                    // gives about 0.47, while downscaling keeps the scale itself.
                    result = scale > 1.0F ? (float)Math.pow((double)(1.0F / scale), 1.1D) : scale;
                    // Sum of the scaled-to-wanted width and height ratios; a fit matching want
                    // exactly gives 2, so the score is a quarter of result.
                    float stretchFactor = (float)img.width * 1.0F / (float)want.width + (float)img.height * 1.0F / (float)want.height;
                    score = 1.0F / stretchFactor / stretchFactor * result;
                }

                return score;
            case 1:
                int fillPreviewWidth = preview.width;
                int fillPreviewHeight = preview.height;
                if (fillPreviewWidth > 0 && fillPreviewHeight > 0) {
                    Size filled = preview.scaleCrop(want);
                    float fillScale = 1.0F * (float)filled.width / (float)preview.width;
                    float fillResult = fillScale > 1.0F ? (float)Math.pow((double)(1.0F / fillScale), 1.1D) : fillScale;
                    float stretchX = (float)want.width * 1.0F / (float)filled.width;
                    // Product of the want/filled ratios on both axes; the score divides by its
                    // cube.
                    float stretch = (float)want.height * 1.0F / (float)filled.height * stretchX;
                    score = 1.0F / stretch / stretch / stretch * fillResult;
                }

                return score;
            default:
                int width = preview.width;
                float height = preview.height;
                if (width > 0 && height > 0) {
                    // Both axis ratios are folded to be at least 1, so twice too big and twice too
                    // small score alike. E.g. preview 1280x720 for want 640x480 gives 2 and 1.5,
                    // so result is 1/3. The aspect ratio 1.778/1.333 = 1.333 is then cubed, giving
                    // a score of about 0.14.
                    scale = (float)width * 1.0F / (float)want.width;
                    float ratioY = height * 1.0F / (float)want.height;
                    if (scale < 1.0F) {
                        scale = 1.0F / scale;
                    }

                    float stretchY = ratioY;
                    if (ratioY < 1.0F) {
                        stretchY = 1.0F / ratioY;
                    }

                    result = 1.0F / scale / stretchY;
                    scale = width * 1.0F / height / ((float)want.width * 1.0F / (float)want.height);
                    if (scale < 1.0F) {
                        scale = 1.0F / scale;
                    }

                    score = 1.0F / scale / scale / scale * result;
                }

                return score;
        }
    }

    @Override
    public final Rect computeRect(Size preview, Size want) {
        switch(this.scaleType) {
            case 0:
                Size scaledFit = preview.scaleFit(want);
                Log.i("qe", "Preview: " + preview + "; Scaled: " + scaledFit + "; Want: " + want);
                // The scaled size is centred on want by offsetting it by half the size difference,
                // truncated toward zero; a fit smaller than want gives positive offsets and a rect
                // inside it.
                int paddingX = (scaledFit.width - want.width) / 2;
                int paddingY = (scaledFit.height - want.height) / 2;
                return new Rect(-paddingX, -paddingY, scaledFit.width - paddingX, scaledFit.height - paddingY);
            case 1:
                Size scaledFill = preview.scaleCrop(want);
                Log.i("qe", "Preview: " + preview + "; Scaled: " + scaledFill + "; Want: " + want);
                // E.g. scaled 800x600 in want 640x480 gives offsets 80 and 60 and Rect(-80, -60,
                // 720, 540).
                int fillPaddingX = (scaledFill.width - want.width) / 2;
                int fillPaddingY = (scaledFill.height - want.height) / 2;
                return new Rect(-fillPaddingX, -fillPaddingY, scaledFill.width - fillPaddingX, scaledFill.height - fillPaddingY);
            default:
                // Unscaled mode maps the preview onto the whole wanted area.
                return new Rect(0, 0, want.width, want.height);
        }
    }
}
