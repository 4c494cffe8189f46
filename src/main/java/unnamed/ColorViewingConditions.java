package unnamed;

import com.google.android.material.color.utilities.ViewingConditions;

/**
 * The viewing conditions colours are seen in (Material's ViewingConditions; DEFAULT is sRGB on
 * a mid-grey background).
 */
public final class ColorViewingConditions {
    public static final ColorViewingConditions DEFAULT = new ColorViewingConditions(ViewingConditions.DEFAULT);

    public final ViewingConditions conditions;

    public ColorViewingConditions(ViewingConditions conditions) {
        this.conditions = conditions;
    }
}
