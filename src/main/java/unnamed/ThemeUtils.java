package unnamed;

import android.content.Context;

import com.google.android.material.motion.MotionUtils;

/**
 * Theme lookups of the Material copies.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /**
     * The duration in attribute attr of the context's theme, or defaultDuration.
     */
    public static int resolveDuration(Context context, int attr, int defaultDuration) {
        return MotionUtils.resolveThemeDuration(context, attr, defaultDuration);
    }
}
