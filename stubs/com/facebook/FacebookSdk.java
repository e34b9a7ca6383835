package com.facebook;

/**
 * Stand-in for the Facebook SDK (with the other com.facebook classes here). There is no Facebook
 * app id or service on this machine, so the SDK is never initialised: no login callback gets
 * registered, nobody has a token, and a login result answers cancelled.
 */
public class FacebookSdk {
    public static boolean isInitialized() {
        return false;
    }
}
