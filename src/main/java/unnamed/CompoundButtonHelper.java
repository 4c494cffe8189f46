package unnamed;

import android.content.res.TypedArray;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Keeps a compound button's button drawable tinted (AppCompat's AppCompatCompoundButtonHelper):
 * a is the tint, b its mode, c and d whether each was set, e skips the next apply; a() applies,
 * c(...) loads android:buttonTint from the attributes.
 */
public final class CompoundButtonHelper {
    public final CompoundButton view;
    public ColorStateList a;
    public PorterDuff.Mode b;
    public boolean c;
    public boolean d;
    public boolean e;

    public CompoundButtonHelper(CompoundButton view) {
        this.view = view;
    }

    public void a() {
        Drawable button = view.getButtonDrawable();
        if (button == null || (!c && !d)) {
            return;
        }
        Drawable tinted = button.mutate();
        if (c) {
            tinted.setTintList(a);
        }
        if (d) {
            tinted.setTintMode(b);
        }
        if (tinted.isStateful()) {
            tinted.setState(view.getDrawableState());
        }
        view.setButtonDrawable(tinted);
    }

    public void c(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray array = view.getContext().obtainStyledAttributes(attributeSet,
                new int[]{android.R.attr.buttonTint}, defStyleAttr, 0);
        try {
            if (array.hasValue(0)) {
                a = array.getColorStateList(0);
                c = true;
            }
        } finally {
            array.recycle();
        }
    }
}
