/*
 * Widget carrying a layout orientation; 1 selects writing x, and any other value selects y.
 */
package unnamed;

/**
 * A widget whose run writes x when layoutOrientation is 1, else y.
 */
public class WidgetContainer extends ConstraintWidget {
    public int layoutOrientation;
}
