/*
 * Base type for login providers: each one fixes a login type number and implements initialize,
 * isLoggedIn and logout, while onActivityResult is a no-op by default.
 */
package com.zenletia.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Root class of third-party login's implementations
 */
public abstract class LoginPlugin {
    /**
     * Passed to fastLogin by the subclasses: 2 for Google, 3 for Facebook, 4 for Twitter.
     */
    public final int loginType;

    public LoginPlugin(int loginType){
        this.loginType = loginType;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){}

    public abstract void initialize(Context context);

    public abstract boolean isLoggedIn();

    public abstract void logout();
}
