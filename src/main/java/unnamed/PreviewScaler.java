package unnamed;

import android.graphics.Rect;
import android.util.Log;

/**
 * scaleType 0 scales the preview to fit, 1 scales it to fill, and any other value leaves it
 * unscaled.
 */
public final class PreviewScaler extends ScaleStrategy {
    public final byte scaleType;

    public PreviewScaler(byte scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public final float computeScore(Dimensions preview, Dimensions want) {
        // The score stays 0 when the preview has a non-positive width or height.
        float scorePow = 0.0F;
        float result;
        float scale;
        switch(this.scaleType) {
            case 0:
                int strategyFitImage = preview.width;
                int widthPow = preview.height;
                if (strategyFitImage > 0 && widthPow > 0) {
                    Dimensions img = preview.scaleToFit(want);
                    scale = 1.0F * (float)img.width / (float)preview.width;
                    // Upscaling is penalised: a scale of 2 scores 0.5^1.1, about 0.47, instead of
                    // 2.
                    result = scale > 1.0F ? (float)Math.pow((double)(1.0F / scale), 1.1D) : scale;
                    // Each axis term is scaled size over wanted size, and the score falls with the
                    // square of their sum.
                    float stretchFactor = (float)img.width * 1.0F / (float)want.width + (float)img.height * 1.0F / (float)want.height;
                    scorePow = 1.0F / stretchFactor / stretchFactor * result;
                }

                return scorePow;
            case 1:
                int strategyFillImage = preview.width;
                int widthPowx = preview.height;
                if (strategyFillImage > 0 && widthPowx > 0) {
                    Dimensions imgx = preview.scaleToFill(want);
                    float scalex = 1.0F * (float)imgx.width / (float)preview.width;
                    float scale2 = scalex > 1.0F ? (float)Math.pow((double)(1.0F / scalex), 1.1D) : scalex;
                    float stretchFactorx = (float)want.width * 1.0F / (float)imgx.width;
                    // Both axis stretches are multiplied together, and the score falls with the
                    // cube of the product.
                    float stretchFactor2 = (float)want.height * 1.0F / (float)imgx.height * stretchFactorx;
                    scorePow = 1.0F / stretchFactor2 / stretchFactor2 / stretchFactor2 * scale2;
                }

                return scorePow;
            default:
                int scaleTypeCentered = preview.width;
                float scaleTypeFitXText = preview.height;
                if (scaleTypeCentered > 0 && scaleTypeFitXText > 0) {
                    // Each ratio below 1 is inverted, so larger and smaller previews are penalised
                    // alike. For example, 1920x1080 for 1280x720 gives 1.5 and 1.5, a result of
                    // 0.44 and an aspect factor of 1.
                    scale = (float)scaleTypeCentered * 1.0F / (float)want.width;
                    float stretchFactorX1 = scaleTypeFitXText * 1.0F / (float)want.height;
                    if (scale < 1.0F) {
                        scale = 1.0F / scale;
                    }

                    float stretchFactorY = stretchFactorX1;
                    if (stretchFactorX1 < 1.0F) {
                        stretchFactorY = 1.0F / stretchFactorX1;
                    }

                    result = 1.0F / scale / stretchFactorY;
                    scale = scaleTypeCentered * 1.0F / scaleTypeFitXText / ((float)want.width * 1.0F / (float)want.height);
                    if (scale < 1.0F) {
                        scale = 1.0F / scale;
                    }

                    scorePow = 1.0F / scale / scale / scale * result;
                }

                return scorePow;
        }
    }

    @Override
    public final Rect computeRect(Dimensions preview, Dimensions want) {
        switch(this.scaleType) {
            case 0:
                Dimensions scaledFit = preview.scaleToFit(want);
                Log.i("qe", "Preview: " + preview + "; Scaled: " + scaledFit + "; Want: " + want);
                // This centres the scaled image on the wanted area, and negative offsets crop it.
                // For example, filling 1280x960 into 1280x720 gives paddingY 120 and
                // Rect(0,-120,1280,840).
                int paddingX = (scaledFit.width - want.width) / 2;
                int paddingY = (scaledFit.height - want.height) / 2;
                return new Rect(-paddingX, -paddingY, scaledFit.width - paddingX, scaledFit.height - paddingY);
            case 1:
                Dimensions scaledFill = preview.scaleToFill(want);
                Log.i("qe", "Preview: " + preview + "; Scaled: " + scaledFill + "; Want: " + want);
                int paddingXf = (scaledFill.width - want.width) / 2;
                int paddingYf = (scaledFill.height - want.height) / 2;
                return new Rect(-paddingXf, -paddingYf, scaledFill.width - paddingXf, scaledFill.height - paddingYf);
            default:
                return new Rect(0, 0, want.width, want.height);
        }
    }
}
