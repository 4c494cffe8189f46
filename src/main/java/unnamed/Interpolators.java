package unnamed;

import android.animation.TimeInterpolator;

import com.google.android.material.animation.AnimationUtils;

/**
 * The default easings of the clear-text icon: linear for opacity, emphasized (linear out, slow
 * in) for scale.
 */
public final class Interpolators {
    public static final TimeInterpolator LINEAR = AnimationUtils.LINEAR_INTERPOLATOR;
    public static final TimeInterpolator EMPHASIZED = AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR;

    private Interpolators() {
    }
}
