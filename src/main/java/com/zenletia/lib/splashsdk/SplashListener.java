/*
 * Called from SplashActivity.onCreate so the app can add its fragments.
 */
package com.zenletia.lib.splashsdk;

public interface SplashListener {

    void onSplashCreated(SplashActivity splashActivity);
}
