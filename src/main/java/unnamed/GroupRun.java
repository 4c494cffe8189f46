/*
 * A WidgetRun built around one widget through the base constructor; it adds no members.
 */
package unnamed;

/**
 * A run of several widgets (a chain) that resolves as one.
 */
public final class GroupRun extends WidgetRun {
    public GroupRun(ConstraintWidget widget) {
        super(widget);
    }
}
