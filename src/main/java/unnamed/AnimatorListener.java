/*
 * Animator listener shared by two of ClearTextEndIconDelegate's animations; it acts only on the
 * callback that matches kind.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Shows the clear-text icon when its show animation starts (kind 0) and hides it when its fade-out
 * ends (kind 1).
 */
public final class AnimatorListener extends AnimatorListenerAdapter {
    public final ClearTextEndIconDelegate delegate;
    public final byte kind;

    public AnimatorListener(ClearTextEndIconDelegate delegate, byte kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (kind == 0) {
            // Made visible at the start, so the show animation runs on an icon that is displayed.
            delegate.endLayout.setEndIconVisible(true);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 1) {
            // Hidden only after the fade ends, so the fade itself stays visible.
            delegate.endLayout.setEndIconVisible(false);
        }
    }
}
