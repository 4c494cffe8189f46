package unnamed;

import com.dralalix.tyr.R;

/**
 * The attribute arrays the library copies read (the libraries' R.styleable arrays).
 */
public final class StyleableAttrs {
    private StyleableAttrs() {
    }

    /**
     * ConstraintLayoutStates' Variant: constraints, region heights and widths.
     */
    public static final int[] constraintStateAttrs = R.styleable.Variant;

    /**
     * MaterialAlertDialog: background insets and tint.
     */
    public static final int[] alertDialog = R.styleable.MaterialAlertDialog;

    /**
     * MaterialShape: shapeAppearance and shapeAppearanceOverlay.
     */
    public static final int[] STYLE_ATTRS = R.styleable.MaterialShape;

    /**
     * ShapeAppearance: corner families and corner sizes.
     */
    public static final int[] SHAPE_ATTRS = R.styleable.ShapeAppearance;
}
