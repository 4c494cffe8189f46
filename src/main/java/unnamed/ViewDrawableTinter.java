/*
 * Holds a view and a mode byte that decides what each drawable callback does. Modes 0 and 1 finish
 * a pending progress or visibility change on a ProgressIndicatorView. Other modes carry a
 * MaterialCheckBox's button tint over to the drawable.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback;

import com.google.android.material.checkbox.MaterialCheckBox;

public final class ViewDrawableTinter {
    public final byte mode;

    public ViewDrawableTinter(View view, byte mode) {
        this.mode = mode;
        this.view = view;
    }

    public final void applyStateTint(Drawable drawable) {
        switch (mode) {
            case 2:
                MaterialCheckBox checkBox = (MaterialCheckBox) view;
                ColorStateList colorStateList = checkBox.getButtonTintList();
                if (colorStateList != null) {
                    // Mode 2 picks the one color for the box's current drawable state and falls
                    // back to the list's default color. With no tint list, the drawable is left
                    // unchanged.
                    drawable.setTint(colorStateList.getColorForState(checkBox.getDrawableState(), colorStateList.getDefaultColor()));
                    return;
                }
                return;
            default:
        }
    }

    public final void applyTint(Drawable drawable) {
        switch (mode) {
            case 0:
                ProgressIndicatorView progressBar = (ProgressIndicatorView) view;
                // Mode 0 leaves indeterminate mode first, then applies the stored progress and
                // animate flag.
                progressBar.setIndeterminate(false);
                progressBar.applyProgress(progressBar.pendingProgress, progressBar.pendingAnimated);
                return;
            case 1:
                ProgressIndicatorView progressBarTint1 = (ProgressIndicatorView) view;
                // Mode 1 applies the pending visibility only when skipVisibilityUpdate is false.
                if (!progressBarTint1.skipVisibilityUpdate) {
                    progressBarTint1.setVisibility(progressBarTint1.pendingVisibility);
                    return;
                }
                return;
            default:
                MaterialCheckBox checkBox = (MaterialCheckBox) view;
                ColorStateList colorStateList = checkBox.getButtonTintList();
                if (colorStateList != null) {
                    // Other modes set the whole tint list, so the drawable then picks colors by
                    // its own state.
                    drawable.setTintList(colorStateList);
                    return;
                }
                return;
        }
    }

    /**
     * Does nothing in every mode.
     */
    public final void clearTint(Drawable drawable) {
    }

    public AnimationCallback listener;
    public final View view;
}
