package com.ixtavio.common;

import android.util.Log;

public final class AppUtils {

    /**
     * Returns the throwable's full stack trace text, causes included, as one string for logging.
     */
    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
