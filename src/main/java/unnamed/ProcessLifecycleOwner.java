/*
 * Counts resumed activities and drives one process-wide LifecycleRegistry: the first zero-to-one
 * resume sends ON_RESUME, and later ones cancel any pending delayedPauseRunnable on the handler.
 */
package unnamed;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    public static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();
    public final ActionRunnable delayedPauseRunnable = new ActionRunnable(this, (byte) 16);
    public final MainActivityRef initializationListener = new MainActivityRef(this, false);
    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    public boolean firstResume = true;

    public int startedCounter;
    /**
     * The number of resumed activities.
     */
    public int resumedCounter;
    public Handler handler;

    public boolean stopSent = true;

    public final void activityResumed() {
        resumedCounter++;
        // Only the step from zero to one resumed activities acts; further activities just raise
        // the count.
        if (resumedCounter == 1) {
            if (firstResume) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                firstResume = false;
            } else {
                // The handler must be assigned before a second resume cycle, or this call throws
                // NullPointerException.
                this.handler.removeCallbacks(delayedPauseRunnable);
            }
        }
    }

    @Override
    public final Lifecycle getLifecycle() {
        return registry;
    }
}
