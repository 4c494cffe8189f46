package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Keeps a text view's compound drawables tinted (AppCompat's AppCompatTextHelper): b applies,
 * f/g read the tint, n/o set it, h loads the view's attributes.
 */
public final class CompoundDrawableHelper {
    public final TextView view;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    public CompoundDrawableHelper(TextView view) {
        this.view = view;
    }

    public void b() {
        if (tintList != null) {
            view.setCompoundDrawableTintList(tintList);
        }
        if (tintMode != null) {
            view.setCompoundDrawableTintMode(tintMode);
        }
    }

    public ColorStateList f() {
        return tintList;
    }

    public PorterDuff.Mode g() {
        return tintMode;
    }

    /**
     * The platform reads the compound drawable tint itself; the helper starts from it.
     */
    public void h(AttributeSet attributeSet, int defStyleAttr) {
        tintList = view.getCompoundDrawableTintList();
        tintMode = view.getCompoundDrawableTintMode();
    }

    public void n(ColorStateList colorStateList) {
        tintList = colorStateList;
    }

    public void o(PorterDuff.Mode mode) {
        tintMode = mode;
    }
}
