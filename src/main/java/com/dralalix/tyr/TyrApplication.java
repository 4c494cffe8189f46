/*
 * Prepares process-wide state once at startup. It stores itself in the static instance, copies the
 * stored log flag into LogSettings, applies the stored theme and language, and runs ActionRunnable
 * action 20. It then watches every activity as it is created, so the screenshot setting covers all
 * windows without each activity checking it.
 */
package com.dralalix.tyr;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.lifecycle.EmptyActivityLifecycleCallbacks;

import unnamed.ActionRunnable;
import unnamed.AppSettings;
import unnamed.LogSettings;
import unnamed.NetworkChangeListener;
import unnamed.SettingsChoiceListener;

/**
 * The application: gives the settings store its context, applies the stored log flag, theme and
 * language, registers the network callback, and keeps screenshots out of every window while the
 * block-screenshots setting is on.
 */
public final class TyrApplication extends Application {

    public static TyrApplication instance;

    public NetworkChangeListener networkListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the first AppSettings is built, since the settings store gets its
        // context through this instance.
        instance = this;
        AppSettings settings = new AppSettings();
        LogSettings.loggingEnabled = settings.isLogCollectionEnabled();
        SettingsChoiceListener.applyTheme(settings.getTheme());
        SettingsChoiceListener.applyLanguage(settings.getLanguage());
        // Any action of 20 or more is the network callback registration.
        new ActionRunnable(this, (byte) 20).run();
        registerActivityLifecycleCallbacks(new EmptyActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A fresh AppSettings is read for every new activity, so switching the setting
                // affects only activities created afterwards; the flag is only ever added here,
                // never cleared, so windows already open keep it.
                if (new AppSettings().getBlockScreenshots()) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }
}
