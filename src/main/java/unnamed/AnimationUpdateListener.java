/*
 * One listener class serves two of ClearTextEndIconDelegate's animators, switching on kind.
 */
package unnamed;

import android.animation.ValueAnimator;

/**
 * Applies the clear-text icon's animation values: kind 0 the opacity, kind 1 the scale.
 */
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClearTextEndIconDelegate delegate;
    public final byte kind;

    public AnimationUpdateListener(ClearTextEndIconDelegate delegate, byte kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes a float animator; any other value type throws ClassCastException.
        float value = (Float) animation.getAnimatedValue();
        switch (kind) {
            case 0:
                delegate.endIconView.setAlpha(value);
                return;
            // Any kind other than 0 scales, and X and Y get the same value so the icon keeps its
            // shape.
            default:
                delegate.endIconView.setScaleX(value);
                delegate.endIconView.setScaleY(value);
                return;
        }
    }
}
