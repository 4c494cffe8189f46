package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the activity being recreated (core's ActivityRecreator.LifecycleCheckCallbacks): once
 * it is destroyed without having stopped, its stop is queued on the main thread (DispatchRunnable2
 * kind 3). currentActivity is the activity thread posted in by kind 1.
 */
public final class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object currentActivity;
    public Activity activity;
    public Object token;
    public boolean started;
    public boolean destroyed;
    public boolean stopQueued;

    public RecreateCallbacks(Activity activity) {
        this.activity = activity;
        try {
            this.token = ActivityRecreator.tokenField == null ? null : ActivityRecreator.tokenField.get(activity);
        } catch (IllegalAccessException e) {
            this.token = null;
        }
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity startedActivity) {
        if (startedActivity == activity) {
            started = true;
        }
    }

    @Override
    public void onActivityResumed(Activity resumed) {
    }

    @Override
    public void onActivityPaused(Activity paused) {
        if (destroyed && !stopQueued && !started && currentActivity != null && token != null) {
            ActivityRecreator.handler.postAtFrontOfQueue(new DispatchRunnable2(currentActivity, token, (byte) 3, false));
            stopQueued = true;
            token = null;
        }
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity destroyedActivity) {
        if (destroyedActivity == activity) {
            activity = null;
            destroyed = true;
        }
    }
}
