/*
 * Models one axis of a widget's layout as a small dependency graph: start and end DependencyNodes
 * plus a DimensionRun for the size. connect and connectInDirection add edges in both directions,
 * recording targets on the dependent and dependents on the target. update reads the widget's
 * behaviors, anchors, chain modes and parent to choose which edges to wire, resolving the size
 * early when it is already known. resolveDimensionBetween later computes size and position once
 * both anchor targets hold values. applyToWidget copies the resolved start back onto the widget.
 */
package unnamed;

import java.util.ArrayList;

public abstract class WidgetRun implements Resolvable {
    /**
     * Selects the sizing rule in resolveDimensionBetween: 0 fills the gap, 1 caps at the
     * dimension's maxValue, 2 is a fraction of the parent, and 3 derives the size from the other
     * axis by ratio.
     */
    public int matchType;
    public TimelineLimits limits;
    /**
     * Despite its name, update fills this with the widget's behaviors[0] value; 3 and 4 select
     * special branches in update and resolveDimensionBetween.
     */
    public int orientation;
    public final DimensionRun dimension = new DimensionRun(this);
    public int matchDelta = 0;
    public boolean resolved = false;
    public final DependencyNode start = new DependencyNode(this);
    public final DependencyNode end = new DependencyNode(this);
    /**
     * Set to 4 by update when both anchors are connected to different targets and the size is
     * still open.
     */
    public int state = 1;
    public ConstraintWidget widget;

    public WidgetRun(ConstraintWidget constraintWidget) {
        this.widget = constraintWidget;
    }

    /**
     * Links node to target both ways. delta is overwritten on each call, so a node keeps only the
     * last offset, e.g. margin 8 puts the start 8 past its target.
     */
    public static void connect(DependencyNode node, DependencyNode target, int delta) {
        node.targets.add(target);
        node.delta = delta;
        target.dependents.add(node);
    }

    /**
     * Translates the connected anchor's side code into the owner widget's node: 1 is horizontal
     * start, 2 vertical start, 3 horizontal end, 4 vertical end, 5 vertical baseline. Any other
     * code, or an unconnected anchor, returns null.
     */
    public static DependencyNode getTargetNode(ConstraintAnchor constraintAnchor) {
        ConstraintAnchor target = constraintAnchor.target;
        if (target == null) {
            return null;
        }
        ConstraintWidget constraintWidget = target.owner;
        int anchorSide = Checks.anchorSide(target.type);
        if (anchorSide == 1) {
            return constraintWidget.horizontalRun.start;
        }
        if (anchorSide == 2) {
            return constraintWidget.verticalRun.start;
        }
        if (anchorSide == 3) {
            return constraintWidget.horizontalRun.end;
        }
        if (anchorSide == 4) {
            return constraintWidget.verticalRun.end;
        }
        if (anchorSide != 5) {
            return null;
        }
        return constraintWidget.verticalRun.baseline;
    }

    /**
     * Unlike getTargetNode, the axis comes from direction (0 horizontal, anything else vertical)
     * and the side only chooses start or end. Baseline and any other side code give null.
     */
    public static DependencyNode getTargetNodeFor(ConstraintAnchor constraintAnchor, int direction) {
        ConstraintAnchor target = constraintAnchor.target;
        if (target == null) {
            return null;
        }
        ConstraintWidget constraintWidget = target.owner;
        WidgetRun widgetRun = direction == 0 ? constraintWidget.horizontalRun : constraintWidget.verticalRun;
        int anchorSide = Checks.anchorSide(target.type);
        if (anchorSide == 1 || anchorSide == 2) {
            return widgetRun.start;
        }
        if (anchorSide == 3 || anchorSide == 4) {
            return widgetRun.end;
        }
        return null;
    }

    /**
     * The node waits on its target, on this run's dimension and on limitRun, and limitType records
     * the direction. update passes 1 for an end placed after the start, and -1 for a start placed
     * before the end.
     */
    public final void connectInDirection(DependencyNode node, DependencyNode target, int limitType, DimensionRun limitRun) {
        node.targets.add(target);
        node.targets.add(this.dimension);
        node.limitType = limitType;
        node.limitRun = limitRun;
        target.dependents.add(node);
        limitRun.dependents.add(node);
    }

    /**
     * Wires this run's nodes for the current pass. A measured widget's width fixes the size first.
     * With a known size, anchors become fixed offsets; with an unknown size, the nodes are tied to
     * the dimension or to other runs so that resolution can happen later.
     */
    public void update() {
        ConstraintWidget constraintWidget = this.widget;
        boolean measured = constraintWidget.measured;
        DimensionRun dimensionRun = this.dimension;
        if (measured) {
            dimensionRun.resolve(constraintWidget.getWidth());
        }
        boolean dimensionResolved = dimensionRun.resolved;
        ArrayList dependents = dimensionRun.dependents;
        ArrayList targets = dimensionRun.targets;
        DependencyNode endNode = this.end;
        DependencyNode startNode = this.start;
        if (!dimensionResolved) {
            ConstraintWidget currentWidget = this.widget;
            int behavior = currentWidget.behaviors[0];
            this.orientation = behavior;
            if (behavior != 3) {
                // Behavior 4 under a parent whose behavior is 1 or 4 fills the parent minus both
                // margins. For example, parent width 300 with margins 10 and 20 gives 270, with
                // start 10 past the parent start and end 20 before the parent end.
                if (behavior == 4) {
                    ConstraintWidget parent = currentWidget.parent;
                    if (parent != null) {
                        int parentBehavior = parent.behaviors[0];
                        if (parentBehavior == 1 || parentBehavior == 4) {
                            int width = parent.getWidth() - this.widget.left.getMargin() - this.widget.right.getMargin();
                            connect(startNode, parent.horizontalRun.start, this.widget.left.getMargin());
                            connect(endNode, parent.horizontalRun.end, -this.widget.right.getMargin());
                            dimensionRun.resolve(width);
                            return;
                        }
                    }
                }
                if (behavior == 1) {
                    dimensionRun.resolve(currentWidget.getWidth());
                }
            }
        } else if (this.orientation == 4) {
            ConstraintWidget currentWidget = this.widget;
            ConstraintWidget parent = currentWidget.parent;
            if (parent != null) {
                int parentBehavior = parent.behaviors[0];
                if (parentBehavior == 1 || parentBehavior == 4) {
                    connect(startNode, parent.horizontalRun.start, currentWidget.left.getMargin());
                    connect(endNode, parent.horizontalRun.end, -this.widget.right.getMargin());
                    return;
                }
            }
        }
        // With a known size and a measured widget, a single connected anchor fixes the other edge
        // by the size. For example, start margin 8 and size 100 give end = start + 100. When
        // neither side is connected, the widget is placed at the parent start plus spacing.
        if (dimensionRun.resolved) {
            ConstraintWidget currentWidget = this.widget;
            if (currentWidget.measured) {
                ConstraintAnchor[] anchors = currentWidget.anchors;
                ConstraintAnchor startAnchor = anchors[0];
                if (startAnchor.target != null) {
                    if (anchors[1].target != null) {
                        // Center-connected widgets only get offsets here; no edges are added.
                        if (currentWidget.isCenterConnected()) {
                            startNode.delta = this.widget.anchors[0].getMargin();
                            endNode.delta = -this.widget.anchors[1].getMargin();
                            return;
                        }
                        DependencyNode startTarget = getTargetNode(this.widget.anchors[0]);
                        if (startTarget != null) {
                            connect(startNode, startTarget, this.widget.anchors[0].getMargin());
                        }
                        DependencyNode endTarget = getTargetNode(this.widget.anchors[1]);
                        if (endTarget != null) {
                            connect(endNode, endTarget, -this.widget.anchors[1].getMargin());
                        }
                        startNode.bound = true;
                        endNode.bound = true;
                        return;
                    }
                    DependencyNode startTarget = getTargetNode(startAnchor);
                    if (startTarget != null) {
                        connect(startNode, startTarget, this.widget.anchors[0].getMargin());
                        connect(endNode, startNode, dimensionRun.value);
                        return;
                    }
                    return;
                }
                ConstraintAnchor endAnchor = anchors[1];
                if (endAnchor.target != null) {
                    DependencyNode endTarget = getTargetNode(endAnchor);
                    if (endTarget != null) {
                        connect(endNode, endTarget, -this.widget.anchors[1].getMargin());
                        connect(startNode, endNode, -dimensionRun.value);
                        return;
                    }
                    return;
                }
                if (!(currentWidget instanceof WidgetGuide) && currentWidget.parent != null && currentWidget.getAnchor(7).target == null) {
                    connect(startNode, this.widget.parent.horizontalRun.start, this.widget.getSpacing());
                    connect(endNode, startNode, dimensionRun.value);
                    return;
                }
                // A measured, sized widget stops here and never reaches the chain or deferred
                // wiring below.
                return;
            }
        }
        // In mode 3, the size comes from elsewhere. chainMode 2 makes the dimension wait on the
        // parent's vertical dimension. chainMode 3 ties it to this widget's vertical run, and if
        // the partner mode is also 3, this run takes ownership of both runs' nodes.
        if (this.orientation == 3) {
            ConstraintWidget currentWidget = this.widget;
            int chainMode = currentWidget.chainMode;
            if (chainMode != 2) {
                if (chainMode == 3) {
                    if (currentWidget.partnerChainMode == 3) {
                        startNode.run = this;
                        endNode.run = this;
                        currentWidget.verticalRun.start.run = this;
                        currentWidget.verticalRun.end.run = this;
                        dimensionRun.run = this;
                        if (currentWidget.isInChain()) {
                            targets.add(this.widget.verticalRun.dimension);
                            this.widget.verticalRun.dimension.dependents.add(dimensionRun);
                            this.widget.verticalRun.dimension.run = this;
                            targets.add(this.widget.verticalRun.start);
                            targets.add(this.widget.verticalRun.end);
                            this.widget.verticalRun.start.dependents.add(dimensionRun);
                            this.widget.verticalRun.end.dependents.add(dimensionRun);
                        } else if (this.widget.isCenterConnected()) {
                            this.widget.verticalRun.dimension.targets.add(dimensionRun);
                            dependents.add(this.widget.verticalRun.dimension);
                        } else {
                            this.widget.verticalRun.dimension.targets.add(dimensionRun);
                        }
                    } else {
                        DimensionRun verticalDimension = currentWidget.verticalRun.dimension;
                        targets.add(verticalDimension);
                        verticalDimension.dependents.add(dimensionRun);
                        this.widget.verticalRun.start.dependents.add(dimensionRun);
                        this.widget.verticalRun.end.dependents.add(dimensionRun);
                        dimensionRun.bound = true;
                        dependents.add(startNode);
                        dependents.add(endNode);
                        startNode.targets.add(dimensionRun);
                        endNode.targets.add(dimensionRun);
                    }
                }
            } else {
                ConstraintWidget parent = currentWidget.parent;
                if (parent != null) {
                    DimensionRun parentDimension = parent.verticalRun.dimension;
                    targets.add(parentDimension);
                    parentDimension.dependents.add(dimensionRun);
                    dimensionRun.bound = true;
                    dependents.add(startNode);
                    dependents.add(endNode);
                }
            }
        }
        ConstraintWidget currentWidget = this.widget;
        ConstraintAnchor[] anchors = currentWidget.anchors;
        ConstraintAnchor startAnchor = anchors[0];
        // The remaining cases have an unknown size. With both anchors connected and not centered,
        // this run registers as dependent on both targets and resolution is left to
        // resolveDimensionBetween.
        if (startAnchor.target != null) {
            if (anchors[1].target != null) {
                if (currentWidget.isCenterConnected()) {
                    startNode.delta = this.widget.anchors[0].getMargin();
                    endNode.delta = -this.widget.anchors[1].getMargin();
                    return;
                }
                DependencyNode startTarget = getTargetNode(this.widget.anchors[0]);
                DependencyNode endTarget = getTargetNode(this.widget.anchors[1]);
                if (startTarget != null) {
                    startTarget.dependsOn(this);
                }
                if (endTarget != null) {
                    endTarget.dependsOn(this);
                }
                this.state = 4;
                return;
            }
            DependencyNode startTarget = getTargetNode(startAnchor);
            if (startTarget != null) {
                connect(startNode, startTarget, this.widget.anchors[0].getMargin());
                // The end follows the start by the dimension once known (limitType 1); the
                // mirrored case below uses -1 for a start that precedes the end.
                connectInDirection(endNode, startNode, 1, dimensionRun);
                return;
            }
            return;
        }
        ConstraintAnchor endAnchor = anchors[1];
        if (endAnchor.target != null) {
            DependencyNode endTarget = getTargetNode(endAnchor);
            if (endTarget != null) {
                connect(endNode, endTarget, -this.widget.anchors[1].getMargin());
                connectInDirection(startNode, endNode, -1, dimensionRun);
                return;
            }
            return;
        }
        // Guides and parentless widgets with no connected anchors get no edges.
        if (currentWidget instanceof WidgetGuide) {
            return;
        }
        ConstraintWidget parent = currentWidget.parent;
        if (parent == null) {
            return;
        }
        connect(startNode, parent.horizontalRun.start, currentWidget.getSpacing());
        connectInDirection(endNode, startNode, 1, dimensionRun);
    }

    /**
     * The widget must be a WidgetContainer or the cast throws. layoutOrientation 1 writes
     * resolvedX; any other value writes resolvedY, and only the start value is copied.
     */
    public void applyToWidget() {
        ConstraintWidget constraintWidget = this.widget;
        int layoutOrientation = ((WidgetContainer) constraintWidget).layoutOrientation;
        DependencyNode startNode = this.start;
        if (layoutOrientation == 1) {
            constraintWidget.resolvedX = startNode.value;
            return;
        }
        constraintWidget.resolvedY = startNode.value;
    }

    public void resolveStart() {
        this.start.resolveNode();
    }

    /**
     * direction 0 uses width limits and anything else uses height limits. The minimum always
     * applies; the maximum applies only when it is above zero. For example, min 50 turns 30 into
     * 50, and max 200 turns 250 into 200.
     */
    public final int clampDimension(int dimension, int direction) {
        ConstraintWidget constraintWidget = this.widget;
        if (direction == 0) {
            int maxWidth = constraintWidget.maxWidth;
            int clamped = Math.max(constraintWidget.minWidth, dimension);
            if (maxWidth > 0) {
                clamped = Math.min(maxWidth, clamped);
            }
            if (clamped != dimension) {
                return clamped;
            }
        } else {
            int maxHeight = constraintWidget.maxHeight;
            int clamped = Math.max(constraintWidget.minHeight, dimension);
            if (maxHeight > 0) {
                clamped = Math.min(maxHeight, clamped);
            }
            if (clamped != dimension) {
                return clamped;
            }
        }
        return dimension;
    }

    /**
     * Returns 0 for an unresolved size, which callers cannot tell apart from a resolved zero.
     */
    public long getResolvedDimension() {
        DimensionRun dimensionRun = this.dimension;
        if (dimensionRun.resolved) {
            return dimensionRun.value;
        }
        return 0L;
    }

    public boolean supportsWrapContent() {
        return false;
    }

    /**
     * Both anchors must be connected, because the target nodes are dereferenced without a null
     * check. Nothing happens until both targets are resolved. The gap is computed between the
     * margin-adjusted targets, e.g. target 0 plus margin 10 and target 300 minus margin 20 give
     * 10, 280 and distance 270.
     */
    public final void resolveDimensionBetween(ConstraintAnchor startAnchor, ConstraintAnchor endAnchor, int direction) {
        DependencyNode startTarget = getTargetNode(startAnchor);
        DependencyNode endTarget = getTargetNode(endAnchor);
        if (startTarget.resolved && endTarget.resolved) {
            int startValue = startTarget.value + startAnchor.getMargin();
            int endValue = endTarget.value - endAnchor.getMargin();
            int distance = endValue - startValue;
            DimensionRun dimensionRun = this.dimension;
            // Only an unsized run in mode 3 computes its size here; otherwise an already-resolved
            // size is just positioned.
            if (!dimensionRun.resolved && this.orientation == 3) {
                int matchType = this.matchType;
                if (matchType != 0) {
                    if (matchType != 1) {
                        if (matchType != 2) {
                            if (matchType == 3) {
                                ConstraintWidget constraintWidget = this.widget;
                                WidgetRun horizontalRun = constraintWidget.horizontalRun;
                                // Ratio sizing is skipped when both axes are ratio-driven, and it
                                // waits for the other axis to resolve. Direction 1 divides by the
                                // ratio and direction 0 multiplies, rounding by adding 0.5 and
                                // truncating: ratio 2 with width 200 gives height 100.
                                if (horizontalRun.orientation != 3 || horizontalRun.matchType != 3 || constraintWidget.verticalRun.orientation != 3 || constraintWidget.verticalRun.matchType != 3) {
                                    DimensionRun otherDimension = (direction == 0 ? constraintWidget.verticalRun : horizontalRun).dimension;
                                    if (otherDimension.resolved) {
                                        float ratio = constraintWidget.dimensionRatio;
                                        float otherValue = otherDimension.value;
                                        dimensionRun.resolve(direction == 1 ? (int) ((otherValue / ratio) + 0.5f) : (int) ((ratio * otherValue) + 0.5f));
                                    }
                                }
                            }
                        } else {
                            ConstraintWidget constraintWidget = this.widget;
                            ConstraintWidget parent = constraintWidget.parent;
                            if (parent != null) {
                                DimensionRun parentDimension = (direction == 0 ? parent.horizontalRun : parent.verticalRun).dimension;
                                if (parentDimension.resolved) {
                                    float ratio = direction == 0 ? constraintWidget.horizontalRatio : constraintWidget.verticalRatio;
                                    // Percentage of the parent, rounded, then clamped: parent 400
                                    // and ratio 0.25 give 100.
                                    dimensionRun.resolve(clampDimension((int) ((parentDimension.value * ratio) + 0.5f), direction));
                                }
                            }
                        }
                    } else {
                        dimensionRun.resolve(Math.min(clampDimension(dimensionRun.maxValue, direction), distance));
                    }
                } else {
                    dimensionRun.resolve(clampDimension(distance, direction));
                }
            }
            if (dimensionRun.resolved) {
                int dimensionValue = dimensionRun.value;
                DependencyNode endNode = this.end;
                DependencyNode startNode = this.start;
                // A size that exactly fills the gap pins both nodes to the gap's ends.
                if (dimensionValue == distance) {
                    startNode.resolve(startValue);
                    endNode.resolve(endValue);
                    return;
                }
                ConstraintWidget constraintWidget = this.widget;
                float bias = direction == 0 ? constraintWidget.horizontalBias : constraintWidget.verticalBias;
                // When both anchors target the same node, margins are dropped and bias is forced
                // to 0.5, which centers the widget on that node. For example, target 200 and size
                // 100 give start 150 and end 250.
                if (startTarget == endTarget) {
                    startValue = startTarget.value;
                    endValue = endTarget.value;
                    bias = 0.5f;
                }
                // Slack is split by bias: with 10, 280, size 100 and bias 0.5, the slack is 170,
                // so the start lands at 95 and the end at 195.
                startNode.resolve((int) ((endValue - startValue - dimensionValue) * bias + (startValue + 0.5f)));
                endNode.resolve(startNode.value + dimensionRun.value);
            }
        }
    }
}
