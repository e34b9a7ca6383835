package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-reporting SDK (a service not rebuilt here): it only logs that it was
 * initialised. The app id may be null.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "initCrashReport appId=" + appId + " debug=" + debug);
    }
}
