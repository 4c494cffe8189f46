package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Keeps a view's background tinted with the support tint (AppCompat's AppCompatBackgroundHelper).
 * a applies the tint, h/i read it, s/t set it, k loads android:backgroundTint(Mode) from the
 * attributes, m and n are told of a new background drawable or resource.
 */
public final class BackgroundTintHelper {
    public final View view;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    public BackgroundTintHelper(View view) {
        this.view = view;
    }

    public void a() {
        Drawable background = view.getBackground();
        if (background == null || tintList == null) {
            return;
        }
        Drawable tinted = background.mutate();
        tinted.setTintList(tintList);
        if (tintMode != null) {
            tinted.setTintMode(tintMode);
        }
    }

    public ColorStateList h() {
        return tintList;
    }

    public PorterDuff.Mode i() {
        return tintMode;
    }

    public void k(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray array = view.getContext().obtainStyledAttributes(attributeSet,
                new int[]{android.R.attr.backgroundTint}, defStyleAttr, 0);
        try {
            if (array.hasValue(0)) {
                tintList = array.getColorStateList(0);
            }
        } finally {
            array.recycle();
        }
        a();
    }

    public void m() {
        a();
    }

    public void n(int resId) {
        a();
    }

    public void s(ColorStateList colorStateList) {
        tintList = colorStateList;
        a();
    }

    public void t(PorterDuff.Mode mode) {
        tintMode = mode;
        a();
    }
}
