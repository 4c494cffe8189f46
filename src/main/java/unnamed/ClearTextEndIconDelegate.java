/*
 * Shows or hides a clear-text end icon with a scale-and-fade animation, depending on focus, text
 * and suffix. setUp builds the animators and must run before animateEndIcon, since that method
 * dereferences both animator fields. Text changes and end-icon changes both lead to
 * animateEndIcon. Its target state comes from shouldShowEndIcon, which reads the edit text stored
 * by setEditText. One focus listener instance serves both the icon view and the edit text.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.EditText;

import com.dralalix.tyr.R;
import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.motion.MotionUtils;

public final class ClearTextEndIconDelegate extends EndIconDelegate {
    /**
     * Durations in milliseconds, resolved from the theme; the fallbacks are 100 for the short one
     * and 150 for the medium one.
     */
    public final int durationShort;
    public final int durationMedium;
    public final TimeInterpolator linearInterpolator;
    public final TimeInterpolator emphasizedInterpolator;

    public final EndIconClickListener clickListener = new EndIconClickListener(this, (byte) 2);

    /**
     * Returned by both focus-listener getters, so focus changes on either view reach the same
     * handler.
     */
    public final FocusChangeListener focusListener =
            new FocusChangeListener(this, (byte) 0);

    /**
     * Null until setEditText runs; until then shouldShowEndIcon returns false and tearDown does
     * nothing.
     */
    public EditText editText;
    public AnimatorSet animatorSet;
    public ValueAnimator fadeOutAnimator;

    public ClearTextEndIconDelegate(EndIconLayout textInputLayout) {
        super(textInputLayout);
        durationShort = MotionUtils.resolveThemeDuration(
                textInputLayout.getContext(), R.attr.motionDurationShort3, 100);
        durationMedium = MotionUtils.resolveThemeDuration(
                textInputLayout.getContext(), R.attr.motionDurationShort3, 150);
        linearInterpolator = MotionUtils.resolveThemeInterpolator(
                textInputLayout.getContext(),
                R.attr.motionEasingLinearInterpolator,
                AnimationUtils.LINEAR_INTERPOLATOR);
        emphasizedInterpolator = MotionUtils.resolveThemeInterpolator(
                textInputLayout.getContext(),
                R.attr.motionEasingEmphasizedInterpolator,
                AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
    }

    @Override
    public final void onTextChanged() {
        // Text changes animate only while no suffix is set; with a suffix, onEndIconChanged drives
        // the animation instead.
        if (endLayout.suffixText != null) {
            return;
        }
        animateEndIcon(shouldShowEndIcon());
    }

    @Override
    public final int getIconContentDescriptionRes() {
        return R.string.clear_text_end_icon_content_description;
    }

    @Override
    public final int getIconDrawableRes() {
        return R.drawable.mtrl_ic_cancel;
    }

    @Override
    public final View.OnFocusChangeListener getOnFocusChangeListener() {
        return focusListener;
    }

    @Override
    public final View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    @Override
    public final View.OnFocusChangeListener getEditTextFocusListener() {
        return focusListener;
    }

    @Override
    public final void setEditText(EditText editText) {
        // The edit text must be stored first, because shouldShowEndIcon reads it to set the icon's
        // starting visibility without animating.
        this.editText = editText;

        // Initialization
        inputLayout.setEndIconVisible(shouldShowEndIcon());
    }

    @Override
    public final void onEndIconChanged(boolean hasEndIcon) {
        // The opposite of onTextChanged: this path animates only while a suffix is set, and it
        // uses the visibility passed in.
        if (endLayout.suffixText == null) {
            return;
        }
        animateEndIcon(hasEndIcon);
    }

    @Override
    public final void setUp() {
        // Show animation: scale rises from 0.8 to 1 on the emphasized curve over durationMedium,
        // together with opacity rising from 0 to 1 over durationShort.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8f, 1f);
        scaleAnimator.setInterpolator(emphasizedInterpolator);
        scaleAnimator.setDuration(durationMedium);
        scaleAnimator.addUpdateListener(
                new AnimationUpdateListener(this, (byte) 1));

        ValueAnimator opacityAnimator = ValueAnimator.ofFloat(0f, 1f);
        opacityAnimator.setInterpolator(linearInterpolator);
        opacityAnimator.setDuration(durationShort);
        opacityAnimator.addUpdateListener(
                new AnimationUpdateListener(this, (byte) 0));

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimator, opacityAnimator);
        animatorSet.addListener(
                new AnimatorListener(this, (byte) 0));

        // The hide animation uses the same update listener code as the opacity rise, with values
        // running from 1 down to 0.
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutAnimator.setInterpolator(linearInterpolator);
        fadeOutAnimator.setDuration(durationShort);
        fadeOutAnimator.addUpdateListener(
                new AnimationUpdateListener(this, (byte) 0));

        this.fadeOutAnimator = fadeOutAnimator;
        fadeOutAnimator.addListener(
                new AnimatorListener(this, (byte) 1));
    }

    @Override
    public final void tearDown() {
        if (editText != null) {
            // Posts the cleanup task to the edit text's message queue, so it runs after the
            // current call returns rather than inline.
            editText.post(new PostedTask(this, (byte) 7));
        }
    }

    public final void animateEndIcon(boolean isEndIconVisible) {
        // Jump straight to the end state when the icon is already in the requested state.
        boolean skipAnimation = endLayout.isEndIconVisible() == isEndIconVisible;

        // A show request is ignored while the show set is already running, so it is not restarted
        // midway. The fade-out is cancelled first so the two animations never overlap.
        if (isEndIconVisible) {
            if (!this.animatorSet.isRunning()) {
                fadeOutAnimator.cancel();
                animatorSet.start();
                // Calling start and then end jumps every animator in the set to its final value,
                // here scale 1 and opacity 1.
                if (skipAnimation) {
                    animatorSet.end();
                }
            }
        } else {
            // Hiding always cancels the show set and restarts the fade-out from 1, even if a
            // fade-out was already in progress.
            animatorSet.cancel();
            fadeOutAnimator.start();
            if (skipAnimation) {
                fadeOutAnimator.end();
            }
        }
    }

    public final boolean shouldShowEndIcon() {
        if (this.editText == null) {
            return false;
        }

        // Focus on the end icon view counts as well as focus on the edit text. For example,
        // focused with empty text and a suffix set gives true, while unfocused with text gives
        // false.
        boolean isEditTextFocused = editText.hasFocus() || endIconView.hasFocus();
        boolean hasText = editText.getText().length() > 0;
        boolean hasSuffix = endLayout.suffixText != null;

        // Only show the clear icon while focused, and only if there is text or a suffix.
        return isEditTextFocused && (hasText || hasSuffix);
    }
}
