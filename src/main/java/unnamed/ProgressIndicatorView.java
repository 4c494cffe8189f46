package unnamed;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A progress indicator that applies progress and visibility once its animations allow
 * (Material's BaseProgressIndicator).
 */
public class ProgressIndicatorView extends ProgressBar {
    public int pendingProgress;
    public boolean pendingAnimated;
    public int pendingVisibility;
    public boolean skipVisibilityUpdate;

    public ProgressIndicatorView(Context context) {
        super(context);
    }

    public void applyProgress(int progress, boolean animated) {
        setProgress(progress, animated);
    }
}
