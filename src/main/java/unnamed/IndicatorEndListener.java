/*
 * Holds only the indicator it belongs to, fixed at construction, and has no behavior of its own.
 */
package unnamed;

/**
 * The end listener of an indicator's spring animation.
 */
public final class IndicatorEndListener {
    public final IndicatorView indicator;

    public IndicatorEndListener(IndicatorView indicator) {
        this.indicator = indicator;
    }
}
