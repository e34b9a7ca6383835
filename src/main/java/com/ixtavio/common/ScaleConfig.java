package com.ixtavio.common;

import android.app.Activity;

/**
 * Height in dp of the banner strip; the config or the host sets it, only positive values count.
 */
public final class ScaleConfig {

    private static int scaleFactor = 65;

    public static void updateScale(Activity activity, int dp) {
        // Zero or a negative dp keeps the old value, which is 65 until first set; activity is not
        // used.
        if (dp > 0) {
            scaleFactor = dp;
        }
    }

    public static int getScaleFactor() {
        return scaleFactor;
    }
}
