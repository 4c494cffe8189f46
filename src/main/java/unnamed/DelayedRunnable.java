/*
 * A Runnable that sets an indicator's visibility when run: show makes it visible, otherwise it
 * becomes invisible and keeps its layout space.
 */
package unnamed;

/**
 * A task a view runs later, here hiding or showing an IndicatorView.
 */
public final class DelayedRunnable implements Runnable {
    public final IndicatorView indicator;
    public final boolean show;

    public DelayedRunnable(IndicatorView indicator, boolean show) {
        this.indicator = indicator;
        this.show = show;
    }

    @Override
    public void run() {
        indicator.setVisibility(show ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
    }
}
