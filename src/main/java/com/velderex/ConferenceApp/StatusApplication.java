/*
 * Tracks whether the app is in the foreground by counting activities between onStart and onStop.
 * It registers itself for the lifecycle callbacks in onCreate. Subclasses get one hook when the
 * count rises from zero, one when it falls back to zero, and one on termination.
 */
package com.velderex.ConferenceApp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class StatusApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Counts the activities currently started; above zero means foreground. Lifecycle callbacks
     * run on the main thread, so no locking is used.
     */
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onTerminate() {
        applicationDidDestroyed();
        super.onTerminate();
    }

    public boolean isInForeground() {
        return startedActivities > 0;
    }

    protected abstract void applicationWillEnterForeground();

    protected abstract void applicationDidEnterBackground();

    protected abstract void applicationDidDestroyed();

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so the hook fires only on the step from 0 to
        // 1. Switching between activities starts the new one before stopping the old one, which
        // keeps the count above zero.
        if (startedActivities++ == 0)
            applicationWillEnterForeground();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement fires the hook only when the last started activity stops, taking the
        // count from 1 to 0.
        if (--startedActivities == 0)
            applicationDidEnterBackground();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
