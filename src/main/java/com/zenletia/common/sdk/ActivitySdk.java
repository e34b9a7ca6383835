/*
 * Per-activity bridge between a game screen and the ad, privacy and login services. SdkManager
 * builds one for each bound activity, calls initialize once, and routes lifecycle events to the
 * package-private hooks, which have empty bodies here. initialize sets the banner edge from
 * SdkConfig, adds the float menu and installs a login callback. That callback keeps the noAds flag
 * in step with the user before relaying each event to loginListener. Ad calls are posted to the UI
 * thread, and video results come back on it.
 */
package com.zenletia.common.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.quabetra.AdResultCallback;
import com.game.privacy.PrivacyManager;
import com.nearme.game.sdk.GameCenterSDK;
import com.test.game.GameAdManager;
import com.zenletia.sdk.base.ZenletiaSdk;
import com.zenletia.sdk.login.LoginCallback;
import com.zenletia.sdk.login.LoginProvider;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

public class ActivitySdk {
    Activity activity;
    protected SdkConfig config;
    /**
     * Receives relayed login events; each relay in initialize checks it for null first.
     */
    private LoginCallback loginListener;
    /**
     * Last known ad-free state of the user; it starts false and changes only through setNoAds.
     */
    private boolean noAds;
    private int requestCode = 1000;

    ActivitySdk(Activity activity) {
        this.activity = activity;
        // bindActivity refuses to build this before SdkManager.init has run, so the stored config
        // is already set here.
        config = SdkManager.getInstance().getConfig();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the login provider, without filtering by request code.
        LoginProvider.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onBack() {
        //do nothoing
    }

    public void onMessage(String text) {
        //do nothoing
    }

    public void onNewIntent(Intent intent) {
        //do nothoing
    }

    public void showVideo(String text, ResultCallback<Boolean> callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is shown from the UI thread, and the result is posted back to it, so
                // callback.onResult always runs on the UI thread.
                GameAdManager.getInstance().showWithCallback(activity, new AdResultCallback() {
                    @Override
                    public void result(int code)
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only result code 6 is reported as true; every other code gives
                                // false.
                                callback.onResult(code == 6);
                            }
                        });
                    }
                });
            }
        });
    }

    public void showInsert(final String txt)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The txt argument is ignored; the only action is to ask the ad manager to reload.
                GameAdManager.getInstance().reloadAds();
            }
        });
    }

    public void onNoAdsChanged() {
        //do nothoing
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //do nothoing
    }

    void initialize() {
        // The policy check runs only when the config enables it, using this activity.
        if (config.isZenletiaShowPolicy()) {
            ZenletiaSdk.getInstance().checkPolicy(activity);
        }
        int bannerGravity = Gravity.BOTTOM;
        // A missing or unknown position keeps BOTTOM. For example, "top" gives TOP, while "Top" or
        // "left" stays BOTTOM because the switch is case-sensitive.
        if (!TextUtils.isEmpty(config.getOppoBannerPosition())) {
            switch (config.getOppoBannerPosition()) {
                case "top":
                    bannerGravity = Gravity.TOP;
                    break;
                case "bottom":
                    bannerGravity = Gravity.BOTTOM;
                    break;
            }
        }
        // The banner gravity comes from config, while the second gravity is always BOTTOM.
        GameAdManager.getInstance().start(activity, bannerGravity, Gravity.BOTTOM);
        PrivacyManager.getInstance().showFloatMenu(activity, v -> {
            // The float-menu click handler posts the game-center jump to the UI thread.
            activity.runOnUiThread(() -> GameCenterSDK.getInstance().jumpLeisureSubject());
        });
        LoginProvider.getInstance().setCallback(new LoginCallback() {
            @Override
            public void onUserInfoChanged(UserInfo user) {
                // noAds is updated before relaying, so the listener already sees the new state.
                setNoAds(user.isNoAds());
                if (loginListener != null) {
                    loginListener.onUserInfoChanged(user);
                }
            }

            @Override
            public void onSuccess(UserInfo user) {
                setNoAds(user.isNoAds());
                if (loginListener != null) {
                    loginListener.onSuccess(user);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (loginListener != null) {
                    loginListener.onError(error);
                }
            }

            @Override
            public void onCancel() {
                if (loginListener != null) {
                    loginListener.onCancel();
                }
            }

            @Override
            public void onStart() {
                if (loginListener != null) {
                    loginListener.onStart();
                }
            }
        });
    }

    public boolean handleBack() {
        // Back is always reported as handled; the exit request is left to the ad manager.
        GameAdManager.getInstance().requestExit(activity);
        return true;
    }

    void onDestroy() {
    }

    void onPause() {
    }

    void onResume() {
    }

    void onStop() {
    }

    void onStart() {
    }

    public void setNoAds(boolean noAds) {
        // Only a real change calls onNoAdsChanged, so repeated login callbacks with the same value
        // fire nothing.
        if (this.noAds != noAds) {
            this.noAds = noAds;
            onNoAdsChanged();
        }
    }
}
