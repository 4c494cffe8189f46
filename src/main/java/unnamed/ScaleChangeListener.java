package unnamed;

import android.animation.ValueAnimator;

/**
 * Told when the system animator duration scale changes (API 33).
 */
public interface ScaleChangeListener extends ValueAnimator.DurationScaleChangeListener {
}
