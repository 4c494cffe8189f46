/*
 * Plain data for one widget of a constraint layout: its anchors, size, chain flags, min and max
 * bounds, ratio and bias, plus the horizontal and vertical runs that solve it. The four side
 * anchors are also the first four entries of anchors, so getAnchor(0) is the same object as left.
 */
package unnamed;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor.Type;

/**
 * A widget of a constraint layout with what its runs read (ConstraintLayout's ConstraintWidget).
 * anchors holds left, right, top, bottom, baseline, center, center x and center y in that order;
 * behaviors holds the horizontal and vertical dimension behaviours.
 */
public class ConstraintWidget {
    public final ConstraintAnchor left = new ConstraintAnchor(this, Type.LEFT);
    public final ConstraintAnchor right = new ConstraintAnchor(this, Type.RIGHT);
    public final ConstraintAnchor top = new ConstraintAnchor(this, Type.TOP);
    public final ConstraintAnchor bottom = new ConstraintAnchor(this, Type.BOTTOM);
    /**
     * The side fields and the array share objects, so a target set through either is seen by both;
     * the last four anchors exist only in this array.
     */
    public final ConstraintAnchor[] anchors = {left, right, top, bottom,
            new ConstraintAnchor(this, Type.BASELINE), new ConstraintAnchor(this, Type.CENTER),
            new ConstraintAnchor(this, Type.CENTER_X), new ConstraintAnchor(this, Type.CENTER_Y)};
    public final int[] behaviors = new int[2];
    public ConstraintWidget parent;
    public WidgetRun horizontalRun;
    public VerticalRun verticalRun;
    public boolean measured;
    public int width;
    public int spacing;
    public int chainMode;
    public int partnerChainMode;
    public boolean inChain;
    public int resolvedX;
    public int resolvedY;
    public int minWidth;
    public int maxWidth;
    public int minHeight;
    public int maxHeight;
    public float dimensionRatio;
    public float horizontalRatio = 1f;
    public float verticalRatio = 1f;
    /**
     * Both biases start at 0.5, which places a widget midway between its two targets.
     */
    public float horizontalBias = 0.5f;
    public float verticalBias = 0.5f;

    public int getWidth() {
        return width;
    }

    public int getSpacing() {
        return spacing;
    }

    public ConstraintAnchor getAnchor(int index) {
        // Only the array bounds apply: an index of 8 or more throws
        // ArrayIndexOutOfBoundsException.
        return anchors[index];
    }

    public boolean isInChain() {
        return inChain;
    }

    /**
     * Both horizontal sides are constrained to the same widget.
     */
    public boolean isCenterConnected() {
        // Owners are compared, not anchors, so left and right joined to any two sides of the same
        // widget both count.
        return left.target != null && right.target != null && left.target.owner == right.target.owner;
    }
}
