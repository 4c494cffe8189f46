/*
 * Declares a shape that can depend on view state: callers ask for the model of a given state set,
 * for all models, for the default model, or for a copy with uniform corners.
 */
package unnamed;

/**
 * A shape appearance that may change with the view state (newer Material's ShapeAppearance):
 * withCornerSize gives a copy with all corners of one size, getShapeForState the shape for a state
 * set, getShapeAppearanceModels all shapes, getDefaultShape the default shape, isStateful whether
 * it changes with state.
 */
public interface ShapeModel {
    ShapeAppearanceModel withCornerSize(float cornerSize);

    ShapeAppearanceModel getShapeForState(int[] stateSet);

    ShapeAppearanceModel[] getShapeAppearanceModels();

    ShapeAppearanceModel getDefaultShape();

    boolean isStateful();
}
