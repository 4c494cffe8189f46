/*
 * Holds the tint list and mode for a compound button's button drawable and applies them.
 * loadFromAttributes fills the tint list from the styled attributes and sets hasButtonTint.
 * applyButtonTint then mutates the drawable, sets tint and mode where their flags are set, syncs
 * its state and puts it back on the view. The mode and its flag are set only from outside, since
 * loadFromAttributes reads only the tint.
 */
package unnamed;

import android.content.res.TypedArray;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Keeps a compound button's button drawable tinted (AppCompat's AppCompatCompoundButtonHelper);
 * loadFromAttributes reads android:buttonTint from the attributes.
 */
public final class CompoundButtonHelper {
    public final CompoundButton view;
    public ColorStateList buttonTintList;
    public PorterDuff.Mode buttonTintMode;
    public boolean hasButtonTint;
    public boolean hasButtonTintMode;
    public boolean skipNextApply;

    public CompoundButtonHelper(CompoundButton view) {
        this.view = view;
    }

    public void applyButtonTint() {
        Drawable button = view.getButtonDrawable();
        // Without a drawable, or with neither flag set, the drawable is left untouched.
        if (button == null || (!hasButtonTint && !hasButtonTintMode)) {
            return;
        }
        // mutate keeps the tint from reaching other drawables that share the same constant state.
        Drawable tinted = button.mutate();
        if (hasButtonTint) {
            tinted.setTintList(buttonTintList);
        }
        if (hasButtonTintMode) {
            tinted.setTintMode(buttonTintMode);
        }
        // A stateful drawable gets the view's current state, so the tint list picks the colour
        // for, e.g., checked or pressed.
        if (tinted.isStateful()) {
            tinted.setState(view.getDrawableState());
        }
        view.setButtonDrawable(tinted);
    }

    public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray array = view.getContext().obtainStyledAttributes(attributeSet,
                new int[]{android.R.attr.buttonTint}, defStyleAttr, 0);
        try {
            // Index 0 is buttonTint, the only attribute asked for; a missing value leaves the old
            // tint and flag.
            if (array.hasValue(0)) {
                buttonTintList = array.getColorStateList(0);
                hasButtonTint = true;
            }
        } finally {
            // The TypedArray is recycled in finally, so it is given back even if reading the
            // colour throws.
            array.recycle();
        }
    }
}
