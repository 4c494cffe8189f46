/*
 * Stores a tint list and mode and reapplies them to the view's current background whenever either
 * changes, attributes are loaded or the background is replaced.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Keeps a view's background tinted with the support tint (AppCompat's AppCompatBackgroundHelper).
 * loadFromAttributes reads android:backgroundTint from the attributes; the onSet* methods are told
 * of a new background drawable or resource.
 */
public final class BackgroundTintHelper {
    public final View view;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    public BackgroundTintHelper(View view) {
        this.view = view;
    }

    public void applySupportBackgroundTint() {
        Drawable background = view.getBackground();
        // Nothing is done without a background or a tint list, so a mode alone never tints.
        if (background == null || tintList == null) {
            return;
        }
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views sharing the same background resource.
        Drawable tinted = background.mutate();
        tinted.setTintList(tintList);
        if (tintMode != null) {
            tinted.setTintMode(tintMode);
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        return tintList;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return tintMode;
    }

    public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        // Only one attribute is requested, so index 0 is backgroundTint; recycle in finally
        // releases the array even when reading throws.
        TypedArray array = view.getContext().obtainStyledAttributes(attributeSet,
                new int[]{android.R.attr.backgroundTint}, defStyleAttr, 0);
        try {
            if (array.hasValue(0)) {
                tintList = array.getColorStateList(0);
            }
        } finally {
            array.recycle();
        }
        applySupportBackgroundTint();
    }

    public void onSetBackgroundDrawable() {
        applySupportBackgroundTint();
    }

    public void onSetBackgroundResource(int resId) {
        // resId is not used; the tint is reapplied to whatever background the view holds now.
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintList(ColorStateList colorStateList) {
        tintList = colorStateList;
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        tintMode = mode;
        applySupportBackgroundTint();
    }
}
