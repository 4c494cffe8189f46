package unnamed;

import androidx.core.math.MathUtils;

/**
 * Number helpers of the copies.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    public static int clamp(int value, int min, int max) {
        return MathUtils.clamp(value, min, max);
    }
}
