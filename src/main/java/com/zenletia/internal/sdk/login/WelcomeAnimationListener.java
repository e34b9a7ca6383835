/*
 * When the exit animation started by WelcomeRunnable ends, removes the welcome banner from its
 * parent layout; start and repeat events are ignored.
 */
package com.zenletia.internal.sdk.login;

import android.view.animation.Animation;

/**
 * 欢迎动画监听器
 */
public class WelcomeAnimationListener implements Animation.AnimationListener {

    public final WelcomeRunnable runnable;

    public WelcomeAnimationListener(WelcomeRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        runnable.layout.removeView(runnable.view);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
