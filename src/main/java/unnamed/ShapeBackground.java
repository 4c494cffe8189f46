/*
 * Keeps a copy of the drawable's current shape model in state, refreshed on every
 * setShapeAppearanceModel, so the shape in use can be read as state.shapeModel.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * Material's MaterialShapeDrawable with its state's shape model readable as
 * state.shapeModel.
 */
public final class ShapeBackground extends MaterialShapeDrawable {
    public final ShapeState state;

    public ShapeBackground(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.state = new ShapeState();
        // The super constructor's own model update ran while state was still null, so the model in
        // effect is copied in here.
        this.state.shapeModel = getShapeAppearanceModel();
    }

    @Override
    public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel) {
        super.setShapeAppearanceModel(shapeAppearanceModel);
        // The super constructor sets a model before state exists.
        if (state != null) {
            state.shapeModel = shapeAppearanceModel;
        }
    }

    public static final class ShapeState {
        public ShapeAppearanceModel shapeModel;
    }
}
