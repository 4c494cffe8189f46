/*
 * Extends the platform ProgressBar with two DelayedRunnables bound to this view, one built for
 * showing and one for hiding, plus the timing fields that the minimum-visible rule reads.
 */
package unnamed;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A progress indicator that stays visible at least minShowTime after startTime before its
 * delayedHide hides it (Material's BaseProgressIndicator).
 */
public class IndicatorView extends ProgressBar {
    public final DelayedRunnable delayedHide = new DelayedRunnable(this, false);
    public final DelayedRunnable delayedShow = new DelayedRunnable(this, true);
    /**
     * -1 marks that no start time has been recorded.
     */
    public long startTime = -1L;
    public long minShowTime;

    public IndicatorView(Context context) {
        super(context);
    }
}
