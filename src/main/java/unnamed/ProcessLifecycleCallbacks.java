/*
 * Activity callbacks that keep the process-wide counters on a ProcessLifecycleOwner. A pause that
 * brings the resumed count to zero schedules the owner's delayed pause runnable. A stop that
 * brings the started count to zero sends ON_STOP, once a first resume has been seen. Before each
 * activity is created, a second callback object is registered on it for post-start and post-resume
 * events.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.EmptyActivityLifecycleCallbacks;
import androidx.lifecycle.Lifecycle;

public final class ProcessLifecycleCallbacks extends EmptyActivityLifecycleCallbacks {
    final ProcessLifecycleOwner owner;

    public ProcessLifecycleCallbacks(ProcessLifecycleOwner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity.getClass();
        // Below API 29 the pre-created hook is not delivered. Instead, the report fragment found
        // under this tag gets the owner's listener, so that fragment must already exist or
        // getClass throws.
        if (Build.VERSION.SDK_INT < 29) {
            int marker = LifecycleReportFragment.initMarker;
            Fragment fragment = activity.getFragmentManager()
                    .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
            fragment.getClass();
            ((LifecycleReportFragment) fragment).processListener = this.owner.initializationListener;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activity.getClass();
        ProcessLifecycleOwner processLifecycleOwner = this.owner;
        int resumed = processLifecycleOwner.resumedCounter - 1;
        processLifecycleOwner.resumedCounter = resumed;
        if (resumed == 0) {
            Handler handler = processLifecycleOwner.handler;
            handler.getClass();
            // The runnable is posted 700 ms later rather than run at once, so a resume that
            // arrives in between is counted before it runs.
            handler.postDelayed(processLifecycleOwner.delayedPauseRunnable, 700L);
        }
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        activity.getClass();
        // The callbacks are registered on this activity alone, so each activity gets its own
        // instance.
        activity.registerActivityLifecycleCallbacks(new ProcessLifecycleStartCallbacks(owner));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activity.getClass();
        ProcessLifecycleOwner processLifecycleOwner = this.owner;
        int started = processLifecycleOwner.startedCounter - 1;
        processLifecycleOwner.startedCounter = started;
        // stopSent records that ON_STOP went out, so the next first start can send ON_START.
        if (started == 0 && processLifecycleOwner.firstResume) {
            processLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            processLifecycleOwner.stopSent = true;
        }
    }
}
