package com.ixtavio.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's live activities, knows whether one is in front, and hands each resumed
 * activity to the callback.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleTracker INSTANCE = new ActivityLifecycleTracker();

    public ActivityCallback activityCallback;
    public int activityCount;
    public boolean resumed;

    public static ActivityLifecycleTracker getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creations minus destructions: activityCount is the number of live activities, zero when
        // none are left.
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = true;
        // The callback is optional; without one only the flag changes.
        if (activityCallback != null) {
            activityCallback.callback(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // resumed follows the last event only; the next activity's resume sets it true again.
        resumed = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
    }
}
