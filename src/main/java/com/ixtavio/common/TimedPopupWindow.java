/*
 * Shows a popup window that ignores ordinary dismiss() calls and closes only through release().
 * release() closes the window, removes any pending dismissRunnable from the main-thread handler
 * and unregisters the lifecycle callbacks. Those callbacks call release() when the activity passed
 * to the constructor is destroyed. dismissRunnable also calls release(), so a posted timeout and
 * an activity teardown both end in the same cleanup.
 */
package com.ixtavio.common;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class TimedPopupWindow extends PopupWindow {
    public static TimedPopupWindow instance;
    public Activity activity;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public View contentView;
    public int gravity = Gravity.BOTTOM;
    public long timeoutMillis = 10 * 1000;
    /**
     * When posted to mainHandler it calls release() on the main thread; release() removes it
     * again, so a run still pending cannot fire after an earlier close.
     */
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            TimedPopupWindow.this.release();
        }
    };
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the activity stored in this window counts; destroying any other activity leaves
            // the popup open.
            if ((null != activity) && activity.equals(TimedPopupWindow.this.activity)) {
                TimedPopupWindow.this.release();
            }
        }
    };

    public TimedPopupWindow(Activity activity, int gravity, long timeout) {
        super(activity);
        this.activity = activity;
        this.gravity = gravity;
        this.timeoutMillis = timeout;
        // The popup does not take focus, has a transparent background and sizes itself to its
        // content.
        setFocusable(false);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    // Outside dismiss requests are ignored; the window closes only through release().
    @Override
    public void dismiss() {
    }

    /**
     * super.dismiss() runs first so the window closes even if the cleanup after it throws; any
     * Throwable from that cleanup is caught and ignored.
     */
    public void release() {
        super.dismiss();
        try {
            mainHandler.removeCallbacks(dismissRunnable);
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        } catch (Throwable throwable) {
        }
    }
}
