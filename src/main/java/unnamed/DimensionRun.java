/*
 * A dependency node that a widget run uses for its size, with maxValue as the cap when the widget
 * wraps.
 */
package unnamed;

/**
 * The size node of a widget run; maxValue is the largest size it may wrap to.
 */
public final class DimensionRun extends DependencyNode {
    public int maxValue;

    public DimensionRun(WidgetRun run) {
        super(run);
    }
}
