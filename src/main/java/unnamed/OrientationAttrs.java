/*
 * Holds an attribute array whose only entry is android:orientation, for styled-attribute lookups.
 */
package unnamed;

public abstract class OrientationAttrs {
    public static final int[] ORIENTATION_ATTRS = {android.R.attr.orientation};
}
