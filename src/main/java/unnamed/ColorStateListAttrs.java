package unnamed;

import com.dralalix.tyr.R;

/**
 * The attributes of a colour state list item: android:color, android:alpha, android:lStar,
 * alpha and lStar (core's R.styleable.ColorStateListItem).
 */
public final class ColorStateListAttrs {
    public static final int[] ITEM = R.styleable.ColorStateListItem;

    private ColorStateListAttrs() {
    }
}
