/*
 * Describes a shape by a corner treatment and corner size for each corner plus an edge treatment
 * for each side. The static factories read a MaterialShape style for the appearance style and an
 * optional overlay, resolve them through a ContextThemeWrapper and parse the corner attributes
 * into a ShapeBuilder. The model is not stateful, so the state-related methods answer with this
 * model for every state, and withCornerSize goes through toBuilder and setAllCornerSizes.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.dralalix.tyr.R;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.EdgeTreatment;

public final class ShapeAppearanceModel implements ShapeModel {
    public CornerTreatment topLeftCorner;
    public CornerTreatment topRightCorner;
    public CornerTreatment bottomRightCorner;
    public CornerTreatment bottomLeftCorner;
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomRightCornerSize;
    public CornerSize bottomLeftCornerSize;
    public EdgeTreatment topEdge;
    public EdgeTreatment rightEdge;
    public EdgeTreatment bottomEdge;
    public EdgeTreatment leftEdge;
    public static final RelativeCornerSize HALF_RELATIVE_SIZE;

    public static ShapeBuilder createFromAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Corners not given by attributes default to a zero absolute size.
        return createFromAttributesWithDefault(context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(0.0F));
    }

    public static ShapeBuilder createFromAttributesWithDefault(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, CornerSize defaultCornerSize) {
        TypedArray styleArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialShape, defStyleAttr, defStyleRes);
        // Index 0 holds the appearance style and index 1 the overlay; 0 means absent, and the
        // overlay is applied only when present.
        int shapeAppearanceResId = styleArray.getResourceId(0, 0);
        int themeOverlay = styleArray.getResourceId(1, 0);
        // Recycled before the theme context is built, since only the two ids are still needed.
        styleArray.recycle();
        Context themeContext = new ContextThemeWrapper(context, shapeAppearanceResId);
        if (themeOverlay != 0) {
            // force = true lets the overlay replace values the appearance style already set.
            themeContext.getTheme().applyStyle(themeOverlay, true);
        }

        // readShapeAttributes recycles this array, so it must not be used after the call.
        TypedArray shapeArray = themeContext.obtainStyledAttributes(R.styleable.ShapeAppearance);
        return readShapeAttributes(shapeArray, defaultCornerSize);
    }

    /**
     * Reads corner families and sizes into a new ShapeBuilder and recycles the array in the
     * finally block even when reading throws; edges are not set here.
     */
    public static ShapeBuilder readShapeAttributes(TypedArray array, CornerSize defaultCornerSize) {
        ShapeBuilder shapeBuilder;

        try {
            // Per-corner families and sizes fall back to the shared values at indices 0 and 5. The
            // index order differs between the two groups and must match R.styleable.ShapeAppearance.
            int cornerFamily = array.getInt(0, 0);
            // E.g. family 1 at index 0 with only index 3 set to 0 gives top-left family 0 and
            // family 1 for the other three corners.
            int cornerFamilyTopLeft = array.getInt(3, cornerFamily);
            int cornerFamilyTopRight = array.getInt(4, cornerFamily);
            int cornerFamilyBottomRight = array.getInt(2, cornerFamily);
            int cornerFamilyBottomLeft = array.getInt(1, cornerFamily);
            // The shared size falls back to defaultCornerSize, and each corner's size to the
            // shared size.
            CornerSize cornerSize = readCornerSize(array, 5, defaultCornerSize);
            CornerSize cornerSizeTopLeft = readCornerSize(array, 8, cornerSize);
            CornerSize cornerSizeTopRight = readCornerSize(array, 9, cornerSize);
            CornerSize cornerSizeBottomRight = readCornerSize(array, 7, cornerSize);
            CornerSize cornerSizeBottomLeft = readCornerSize(array, 6, cornerSize);
            shapeBuilder = new ShapeBuilder();
            shapeBuilder.topLeftCorner = CornerTreatment.createCornerTreatment(cornerFamilyTopLeft);
            shapeBuilder.topLeftCornerSize = cornerSizeTopLeft;
            shapeBuilder.topRightCorner = CornerTreatment.createCornerTreatment(cornerFamilyTopRight);
            shapeBuilder.topRightCornerSize = cornerSizeTopRight;
            shapeBuilder.bottomRightCorner = CornerTreatment.createCornerTreatment(cornerFamilyBottomRight);
            shapeBuilder.bottomRightCornerSize = cornerSizeBottomRight;
            shapeBuilder.bottomLeftCorner = CornerTreatment.createCornerTreatment(cornerFamilyBottomLeft);
            shapeBuilder.bottomLeftCornerSize = cornerSizeBottomLeft;
        } finally {
            array.recycle();
        }

        return shapeBuilder;
    }

    /**
     * Dimension values become pixel-rounded absolute sizes, e.g. 8dp at density 2 gives 16 px.
     * Fraction values become a relative size against base 1, so 50% gives 0.5. A missing or
     * other-typed value falls back to defaultValue.
     */
    public static CornerSize readCornerSize(TypedArray array, int index, CornerSize defaultValue) {
        TypedValue value = array.peekValue(index);
        return value != null
                ? value.type == TypedValue.TYPE_DIMENSION
                ? new AbsoluteCornerSize(TypedValue.complexToDimensionPixelSize(value.data, array.getResources().getDisplayMetrics()))
                : (value.type == TypedValue.TYPE_FRACTION
                ? new RelativeCornerSize(value.getFraction(1.0F, 1.0F)) : defaultValue)
                : defaultValue;
    }

    /**
     * Defaults are rounded treatments with zero sizes on every corner and plain edge treatments on
     * every side, a setup isRoundRect reports as true.
     */
    public ShapeAppearanceModel() {
        this.topLeftCorner = new RoundedCornerTreatment();
        this.topRightCorner = new RoundedCornerTreatment();
        this.bottomRightCorner = new RoundedCornerTreatment();
        this.bottomLeftCorner = new RoundedCornerTreatment();
        this.topLeftCornerSize = new AbsoluteCornerSize(0.0F);
        this.topRightCornerSize = new AbsoluteCornerSize(0.0F);
        this.bottomRightCornerSize = new AbsoluteCornerSize(0.0F);
        this.bottomLeftCornerSize = new AbsoluteCornerSize(0.0F);
        this.topEdge = new EdgeTreatment();
        this.rightEdge = new EdgeTreatment();
        this.bottomEdge = new EdgeTreatment();
        this.leftEdge = new EdgeTreatment();
    }

    @Override
    public final ShapeAppearanceModel withCornerSize(float cornerSize) {
        ShapeBuilder builder = this.toBuilder();
        builder.setAllCornerSizes(cornerSize);
        return builder.build();
    }

    @Override
    public final ShapeAppearanceModel getShapeForState(int[] stateSet) {
        return this;
    }

    @Override
    public final ShapeAppearanceModel[] getShapeAppearanceModels() {
        return new ShapeAppearanceModel[]{this};
    }

    @Override
    public final ShapeAppearanceModel getDefaultShape() {
        return this;
    }

    @Override
    public final boolean isStateful() {
        return false;
    }

    /**
     * Edges must be exactly EdgeTreatment, so subclasses fail the getClass check, while corners
     * pass the instanceof check even as RoundedCornerTreatment subclasses. All four sizes must
     * also resolve to the same value for rectF.
     */
    public final boolean isRoundRect(RectF rectF) {
        boolean edgesDefault = this.leftEdge.getClass().equals(EdgeTreatment.class) && this.rightEdge.getClass().equals(EdgeTreatment.class) && this.topEdge.getClass().equals(EdgeTreatment.class) && this.bottomEdge.getClass().equals(EdgeTreatment.class);
        float cornerSize = this.topLeftCornerSize.getCornerSize(rectF);
        boolean cornersEqual = this.topRightCornerSize.getCornerSize(rectF) == cornerSize
                && this.bottomLeftCornerSize.getCornerSize(rectF) == cornerSize
                && this.bottomRightCornerSize.getCornerSize(rectF) == cornerSize;
        return edgesDefault && cornersEqual && (this.topRightCorner instanceof RoundedCornerTreatment && this.topLeftCorner instanceof RoundedCornerTreatment && this.bottomRightCorner instanceof RoundedCornerTreatment && this.bottomLeftCorner instanceof RoundedCornerTreatment);
    }

    /**
     * Copies references only, so the builder shares treatment and size objects with this model.
     */
    public final ShapeBuilder toBuilder() {
        ShapeBuilder builder = new ShapeBuilder(0);
        builder.topLeftCorner = this.topLeftCorner;
        builder.topRightCorner = this.topRightCorner;
        builder.bottomRightCorner = this.bottomRightCorner;
        builder.bottomLeftCorner = this.bottomLeftCorner;
        builder.topLeftCornerSize = this.topLeftCornerSize;
        builder.topRightCornerSize = this.topRightCornerSize;
        builder.bottomRightCornerSize = this.bottomRightCornerSize;
        builder.bottomLeftCornerSize = this.bottomLeftCornerSize;
        builder.topEdge = this.topEdge;
        builder.rightEdge = this.rightEdge;
        builder.bottomEdge = this.bottomEdge;
        builder.leftEdge = this.leftEdge;
        return builder;
    }

    @Override
    public final String toString() {
        // Lists only the corner sizes, clockwise from top-left; treatments and edges are left out.
        return "[" + this.topLeftCornerSize + ", " + this.topRightCornerSize + ", " + this.bottomRightCornerSize + ", " + this.bottomLeftCornerSize + "]";
    }

    static {
        HALF_RELATIVE_SIZE = new RelativeCornerSize(0.5F);
    }

    /**
     * Leaves all twelve fields null; isRoundRect dereferences the edges and sizes, so they must be
     * assigned before it is called.
     */
    public ShapeAppearanceModel(int ignored) {
    }

}
