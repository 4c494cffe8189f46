package unnamed;

/**
 * A shape appearance that may change with the view state (newer Material's ShapeAppearance):
 * withCornerSize gives a copy with all corners of one size, b the shape for a state set, c all
 * shapes, d the default shape, e whether it changes with state.
 */
public interface ShapeModel {
    ShapeAppearanceModel withCornerSize(float cornerSize);

    ShapeAppearanceModel b(int[] stateSet);

    ShapeAppearanceModel[] c();

    ShapeAppearanceModel d();

    boolean e();
}
