/*
 * Float-returning wrappers over Material's ColorUtils, plus the sRGB-to-XYZ matrix used by the
 * copied colour code.
 */
package unnamed;

import com.google.android.material.color.utilities.ColorUtils;

/**
 * sRGB and L* helpers of the colour copies.
 */
public final class CamColorUtils {
    /**
     * Linear sRGB (0 to 100) to CIE XYZ; row 1 gives the relative luminance Y.
     */
    public static final float[][] xyzMatrix = {
            {0.41233895f, 0.35762064f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.95034478f}
    };

    private CamColorUtils() {
    }

    /**
     * A 0-255 sRGB component as linear light from 0 to 100.
     */
    public static float linearized(int component) {
        // The double is narrowed to float. For example, 0 maps to 0 and 255 maps to 100.
        return (float) ColorUtils.linearized(component);
    }

    /**
     * The grey of lightness lStar.
     */
    public static int colorFromLStar(float lStar) {
        // Lightness 0 gives black and 100 gives white.
        return ColorUtils.argbFromLstar(lStar);
    }
}
