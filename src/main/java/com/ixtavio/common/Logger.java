package com.ixtavio.common;

import android.util.Log;

/**
 * Log of the image and cache classes; the message is a format string for the arguments.
 */
public final class Logger {

    private static final String TAG = "ImageLoader";

    public static void log(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public static void log(int priority, String tag, String message, Object... args) {
        // A null tag falls back to "ImageLoader"; the message always goes through String.format,
        // so a literal % must be written as %%.
        Log.println(priority, tag == null ? TAG : tag, String.format(message, args));
    }
}
