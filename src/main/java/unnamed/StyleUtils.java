package unnamed;

import android.animation.TimeInterpolator;
import android.content.Context;

import com.google.android.material.motion.MotionUtils;

/**
 * Style lookups of the Material copies.
 */
public final class StyleUtils {
    private StyleUtils() {
    }

    /**
     * The easing in attribute attr of the context's theme, or defaultInterpolator.
     */
    public static TimeInterpolator resolveInterpolator(Context context, int attr, TimeInterpolator defaultInterpolator) {
        return MotionUtils.resolveThemeInterpolator(context, attr, defaultInterpolator);
    }
}
