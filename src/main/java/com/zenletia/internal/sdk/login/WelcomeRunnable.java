/*
 * Runs after the banner's display delay and starts the exit animation on the banner view. It
 * attaches a WelcomeAnimationListener, which reads this object's layout and view to detach the
 * banner when the animation ends.
 */
package com.zenletia.internal.sdk.login;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.zenletia.sdk.login.R;

/**
 * 欢迎运行类
 */
public class WelcomeRunnable implements Runnable {

    public final WelcomeListener listener;
    public final Activity activity;
    public final FrameLayout layout;
    public final View view;

    public WelcomeRunnable(WelcomeListener listener, Activity activity, FrameLayout layout, View view) {
        this.listener = listener;
        this.activity = activity;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void run() {
        // The activity supplies the context for loading the exit animation, which differs from the
        // enter animation used by WelcomeListener.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.zenletia_login_user_wel2);
        animation.setAnimationListener(new WelcomeAnimationListener(this));
        view.startAnimation(animation);
    }

}
