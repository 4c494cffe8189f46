/*
 * Records a CoordinatorLayout's resolved attribute data through saveAttributeDataForStyleable, in
 * two variants that differ only in where defaults come from: a fixed style resource or a theme
 * attribute.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dralalix.tyr.R;

/**
 * Helper for saving attribute data of a {@link CoordinatorLayout}.
 */
public abstract class CoordinatorLayoutAttrs {

    /**
     * Passes 0 as defStyleAttr, so only the fixed style resource supplies defaults.
     */
    public static void saveDefaultAttributes(CoordinatorLayout coordinatorLayout, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray) {
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, 0, R.style.Widget_Support_CoordinatorLayout);
    }

    /**
     * Passes 0 as defStyleRes, so defaults come from the theme's coordinatorLayoutStyle attribute.
     */
    public static void saveStyleAttributes(CoordinatorLayout coordinatorLayout, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray) {
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, R.attr.coordinatorLayoutStyle, 0);
    }
}
