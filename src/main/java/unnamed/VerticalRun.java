/*
 * Vertical layout run for one widget, which adds a baseline dependency node owned by this run.
 */
package unnamed;

/**
 * The vertical run of a widget, which also has a baseline node.
 */
public final class VerticalRun extends WidgetRun {
    public final DependencyNode baseline = new DependencyNode(this);

    public VerticalRun(ConstraintWidget widget) {
        super(widget);
    }
}
