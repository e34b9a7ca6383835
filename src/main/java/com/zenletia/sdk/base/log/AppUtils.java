/*
 * Small Android helpers for the logging code: dp-to-pixel conversion, a device ID string, manifest
 * meta-data lookup, and app exit and relaunch. They share no state; scheduleRestart only arms an
 * alarm, so a restart needs it called before exitApp kills the process.
 */
package com.zenletia.sdk.base.log;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;

import com.zenletia.lifecycle.ActivityRegistry;

public class AppUtils {

    public static float dpToPx(Context context, float dp) {
        // Scales by display density: 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String getAndroidId(Context context) {
        try {
            // Settings.Secure.getLong throws if the value is missing or won't parse as a long,
            // which sends control to the Settings.System fallback.
            long androidId = Settings.Secure.getLong(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // "%016x" pads with zeros, so values under 16 hex digits still give 16 hex digits.
            return String.format("%016x", androidId);
        } catch (Exception e) {
            String androidId = Settings.System.getString(context.getContentResolver(), "android_id");
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
        }
        // Reached when the fallback is empty too, so the result is never null.
        return "NONE";
    }

    /**
     * Returns null when the key is absent or the package lookup fails; non-string values become
     * text through String.valueOf, so an integer 5 gives "5".
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String value = null;
            if (info.metaData != null && info.metaData.get(key) != null) {
                value = String.valueOf(info.metaData.get(key));
            }
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogManager.getInstance().logAsyncWithThrowable(550,
                    500,
                    "sdk_exception",
                    String.format("meta-data [%s] exception", key),
                    e);
        }
        return null;
    }

    public static void exitApp() {
        int count = ActivityRegistry.getInstance().size();
        for (int i = 0; i < count; i++) {
            ActivityRegistry.getInstance().get(i).getActivity().finish();
        }
        // Runs right after the finish requests, without waiting for the activities' own teardown.
        Process.killProcess(Process.myPid());
    }

    public static void scheduleRestart(Context context) {
        Context applicationContext = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent mStartActivity = applicationContext.getPackageManager()
                .getLaunchIntentForPackage(applicationContext.getPackageName());
        // FLAG_UPDATE_CURRENT with request code 0 reuses one matching PendingIntent, so a repeated
        // call replaces the earlier alarm rather than adding another.
        PendingIntent mPendingIntent = PendingIntent.getActivity(applicationContext, 0,
                mStartActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        // 1秒后重启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fires at the exact time even in Doze; RTC follows wall-clock time and does not wake
            // a sleeping device.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat, set() may be batched and delayed, so setExact keeps the one-second
            // timing.
            alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        }
    }
}
