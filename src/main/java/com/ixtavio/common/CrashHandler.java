package com.ixtavio.common;

import android.util.Log;

/**
 * Default handler for uncaught exceptions: a crash on a background thread (an ad SDK's, say) is
 * logged and ends only that thread; a crash on the main thread goes on to the handler that was
 * there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static CrashHandler sInstance;

    public boolean installed;
    public Thread mainThread;
    /**
     * Captured when this handler is constructed, so it is whatever default was set at that moment.
     */
    public final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "uncaught in " + thread.getName(), throwable);
        // mainThread stays null until CrashHandlerTask runs. Until then, every crash is only
        // logged, even one on the main thread.
        if (thread == mainThread && previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
