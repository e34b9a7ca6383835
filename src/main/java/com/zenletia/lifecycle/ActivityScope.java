/*
 * Holds per-activity state: the activity, a dispatcher, links to parent and child scopes, the
 * current lifecycle state and optional slots.
 */
package com.zenletia.lifecycle;

import android.app.Activity;

import com.zenletia.ui.window.CallbackDispatcher;

public class ActivityScope {
    public Activity activity;
    public CallbackDispatcher listener;

    public ActivityScope parent;
    public ActivityScope child;

    /**
     * Starts as NONE until something assigns a lifecycle state.
     */
    public LifecycleState state = LifecycleState.NONE;

    public Object[] slots;

    public ActivityScope(Activity activity, int slotsCount) {
        this.activity = activity;
        // A count of 0 or less leaves slots null; 3 gives three null entries.
        if (slotsCount > 0) {
            this.slots = new Object[slotsCount];
        }
    }

    public LifecycleState getState() {
        return state;
    }

    public Activity getActivity() {
        return activity;
    }

}
