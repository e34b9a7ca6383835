/*
 * Shows a welcome banner with the logged-in user's nickname when an activity resumes after a
 * dialog-driven password login. The banner is inflated into the activity's content FrameLayout,
 * placed at the top center and given an enter animation. After 2.5 seconds WelcomeRunnable starts
 * the exit animation, whose listener removes the banner.
 */
package com.zenletia.internal.sdk.login;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.zenletia.lifecycle.ActivityScope;
import com.zenletia.lifecycle.StateListener;
import com.zenletia.sdk.base.log.AppUtils;
import com.zenletia.sdk.login.R;
import com.zenletia.sdk.login.bean.UserInfo;

/**
 * 欢迎状态监听器
 */
public class WelcomeListener implements StateListener {

    public final PasswordLoginCallback passwordCallback;

    public WelcomeListener(PasswordLoginCallback callback) {
        this.passwordCallback = callback;
    }

    @Override
    public void onStateChanged(ActivityScope scope) {
        // Nothing is shown if the user logged out before an activity resumed.
        if (passwordCallback.loginManager.isLoggedIn()) {
            UserInfo userInfo = passwordCallback.loginManager.getUserInfo();
            Activity activity = scope.getActivity();
            FrameLayout rootLayout;
            View child;
            LayoutParams params;
            rootLayout = activity.findViewById(android.R.id.content);
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated against the root without attaching, so getLayoutParams returns FrameLayout
            // parameters that can be cast and adjusted before addView.
            child = inflater.inflate(R.layout.zenletia_login_user_wel, rootLayout, false);
            ((TextView) child.findViewById(R.id.zenletia_msg)).setText(userInfo.getNickname());
            params = (LayoutParams) child.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            // 50 dp is converted to pixels for this screen's density.
            params.topMargin = (int) AppUtils.dpToPx(activity, 50.0F);
            rootLayout.addView(child, params);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.zenletia_login_user_wel);
            child.startAnimation(animation);
            child.postDelayed(new WelcomeRunnable(this, activity, rootLayout, child), 2500L);
        }
    }

}
