/*
 * Process-wide holder for the SplashListener that SplashActivity reads in onCreate, so the
 * listener must be set before the activity starts. The instance is created lazily with
 * double-checked locking, and volatile makes the created object visible to other threads.
 */
package com.zenletia.lib.splashsdk;

public class SplashListenerHolder {

    private static volatile SplashListenerHolder instance;
    private SplashListener listener;

    private SplashListenerHolder() {
    }

    public static SplashListenerHolder getInstance() {
        if (instance == null) {
            synchronized (SplashListenerHolder.class) {
                if (instance == null) {
                    instance = new SplashListenerHolder();
                }
            }
        }
        return instance;
    }

    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    public SplashListener getListener() {
        return listener;
    }
}
