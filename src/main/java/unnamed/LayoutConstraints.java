package unnamed;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintSet;

/**
 * A ConstraintSet read from a layout resource.
 */
public final class LayoutConstraints extends ConstraintSet {
    public void load(Context context, int layoutId) {
        clone(context, layoutId);
    }
}
