package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook callback manager (see FacebookSdk): hands an activity result to the
 * registered login callback, which answers cancelled.
 */
public class CallbackManager {
    public FacebookCallback<?> callback;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return false;
        }
        // Any result answers cancelled in this stub; the SDK also reports success or error.
        callback.onCancel();
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
