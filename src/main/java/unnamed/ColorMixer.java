package unnamed;

import androidx.core.graphics.ColorUtils;

/**
 * Colour blending of the Material copies.
 */
public final class ColorMixer {
    private ColorMixer() {
    }

    /**
     * foreground drawn over background (ColorUtils.compositeColors).
     */
    public static int composite(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }
}
