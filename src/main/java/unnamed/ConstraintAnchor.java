/*
 * One anchor of a widget: the owner and side type are fixed, while target and margin change as
 * constraints are made.
 */
package unnamed;

/**
 * One side of a widget and the side of another widget it is constrained to (ConstraintLayout's
 * ConstraintAnchor).
 */
public final class ConstraintAnchor {
    public final ConstraintWidget owner;
    public final androidx.constraintlayout.solver.widgets.ConstraintAnchor.Type type;
    public ConstraintAnchor target;
    /**
     * Kept even while unconnected, but getMargin reports 0 until a target is set.
     */
    public int margin;

    public ConstraintAnchor(ConstraintWidget owner, androidx.constraintlayout.solver.widgets.ConstraintAnchor.Type type) {
        this.owner = owner;
        this.type = type;
    }

    /**
     * The margin counts only while the anchor is connected.
     */
    public int getMargin() {
        return target == null ? 0 : margin;
    }
}
