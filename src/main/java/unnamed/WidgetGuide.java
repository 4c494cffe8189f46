package unnamed;

/**
 * A guideline: never attached to its parent by default.
 */
public final class WidgetGuide extends ConstraintWidget {
}
