/*
 * Collects four corner treatments, four corner sizes and four edges, and build copies all twelve
 * into a new ShapeAppearanceModel. The builder is not reset by build, so several builds share the
 * same treatment and size objects, and later setter calls do not affect models already built.
 */
package unnamed;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;

import com.google.android.material.shape.EdgeTreatment;

/**
 * Builds a ShapeAppearanceModel (Material's ShapeAppearanceModel.Builder). The no-argument
 * constructor starts from rounded corners of size 0 and plain edges; the int constructor from
 * nothing set.
 */
public final class ShapeBuilder {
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

    public ShapeBuilder() {
        // Takes the initial values from a model made with the no-argument constructor.
        ShapeAppearanceModel defaults = new ShapeAppearanceModel();
        this.topLeftCorner = defaults.topLeftCorner;
        this.topRightCorner = defaults.topRightCorner;
        this.bottomRightCorner = defaults.bottomRightCorner;
        this.bottomLeftCorner = defaults.bottomLeftCorner;
        this.topLeftCornerSize = defaults.topLeftCornerSize;
        this.topRightCornerSize = defaults.topRightCornerSize;
        this.bottomRightCornerSize = defaults.bottomRightCornerSize;
        this.bottomLeftCornerSize = defaults.bottomLeftCornerSize;
        this.topEdge = defaults.topEdge;
        this.rightEdge = defaults.rightEdge;
        this.bottomEdge = defaults.bottomEdge;
        this.leftEdge = defaults.leftEdge;
    }

    /**
     * All twelve fields stay null. build copies null for every field that has not been set before
     * it is called.
     */
    public ShapeBuilder(int unset) {
    }

    public void setAllCornerSizes(float cornerSize) {
        // One AbsoluteCornerSize instance is shared by all four corners. For example, 8f gives
        // each corner an absolute size of 8 pixels.
        AbsoluteCornerSize size = new AbsoluteCornerSize(cornerSize);
        this.topLeftCornerSize = size;
        this.topRightCornerSize = size;
        this.bottomRightCornerSize = size;
        this.bottomLeftCornerSize = size;
    }

    public ShapeAppearanceModel build() {
        // Every field is assigned below, so the result depends only on this builder's fields.
        ShapeAppearanceModel model = new ShapeAppearanceModel(0);
        model.topLeftCorner = topLeftCorner;
        model.topRightCorner = topRightCorner;
        model.bottomRightCorner = bottomRightCorner;
        model.bottomLeftCorner = bottomLeftCorner;
        model.topLeftCornerSize = topLeftCornerSize;
        model.topRightCornerSize = topRightCornerSize;
        model.bottomRightCornerSize = bottomRightCornerSize;
        model.bottomLeftCornerSize = bottomLeftCornerSize;
        model.topEdge = topEdge;
        model.rightEdge = rightEdge;
        model.bottomEdge = bottomEdge;
        model.leftEdge = leftEdge;
        return model;
    }
}
