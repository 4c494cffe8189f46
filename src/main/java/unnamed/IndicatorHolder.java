package unnamed;

/**
 * The end listener of an indicator's spring animation.
 */
public final class IndicatorHolder {
    public final IndicatorView indicator;

    public IndicatorHolder(IndicatorView indicator) {
        this.indicator = indicator;
    }
}
