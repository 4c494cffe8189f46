/*
 * Holds the compound drawable tint list and mode for a text view. loadFromAttributes seeds them
 * from what the view has already resolved, and the setters only store new values.
 * applyCompoundDrawablesTints pushes them to the view, so a setter shows no effect until apply is
 * called.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Keeps a text view's compound drawables tinted (AppCompat's AppCompatTextHelper).
 */
public final class CompoundDrawableHelper {
    public final TextView view;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    public CompoundDrawableHelper(TextView view) {
        this.view = view;
    }

    public void applyCompoundDrawablesTints() {
        // Null values are skipped rather than cleared, so storing null leaves the view's current
        // tint as it was.
        if (tintList != null) {
            view.setCompoundDrawableTintList(tintList);
        }
        if (tintMode != null) {
            view.setCompoundDrawableTintMode(tintMode);
        }
    }

    public ColorStateList getCompoundDrawableTintList() {
        return tintList;
    }

    public PorterDuff.Mode getCompoundDrawableTintMode() {
        return tintMode;
    }

    /**
     * The platform reads the compound drawable tint itself; the helper starts from it.
     */
    public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        tintList = view.getCompoundDrawableTintList();
        tintMode = view.getCompoundDrawableTintMode();
    }

    public void setCompoundDrawableTintList(ColorStateList colorStateList) {
        tintList = colorStateList;
    }

    public void setCompoundDrawableTintMode(PorterDuff.Mode mode) {
        tintMode = mode;
    }
}
