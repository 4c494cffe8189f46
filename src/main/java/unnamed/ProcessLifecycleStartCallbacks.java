/*
 * Per-activity callbacks that report resumes to the owner and count starts. The first start after
 * a stop was sent raises ON_START and clears stopSent. This pairs with the ON_STOP sent when the
 * count fell to zero.
 */
package unnamed;

import android.app.Activity;

import androidx.lifecycle.EmptyActivityLifecycleCallbacks;
import androidx.lifecycle.Lifecycle;

public final class ProcessLifecycleStartCallbacks extends EmptyActivityLifecycleCallbacks {
    final ProcessLifecycleOwner owner;

    public ProcessLifecycleStartCallbacks(ProcessLifecycleOwner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        activity.getClass();
        this.owner.activityResumed();
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        activity.getClass();
        ProcessLifecycleOwner processLifecycleOwner = this.owner;
        int started = processLifecycleOwner.startedCounter + 1;
        processLifecycleOwner.startedCounter = started;
        // For example, a count going from 0 to 1 with stopSent true sends ON_START, while a second
        // activity taking it from 1 to 2 sends nothing.
        if (started == 1 && processLifecycleOwner.stopSent) {
            processLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            processLifecycleOwner.stopSent = false;
        }
    }
}
