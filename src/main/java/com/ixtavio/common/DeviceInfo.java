package com.ixtavio.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app values every ad request carries, and the value the last config reply
 * handed back.
 */
public class DeviceInfo {

    public static String remoteValue = "";
    private static DeviceInfo instance;

    private final Context context;

    /**
     * Only the application context is kept, so an activity passed in is not held by the singleton.
     */
    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is the one used; contexts passed on later calls are ignored.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), context.getPackageName());
        // If the package info can't be read, only the version key is left out; the other keys are
        // still sent.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put(StringDecoder.decode(""), info.versionName);
        } catch (Exception e) {
        }
        json.put(StringDecoder.decode(""), Build.MODEL);
        json.put(StringDecoder.decode(""), Build.BRAND);
        json.put(StringDecoder.decode(""), Build.VERSION.SDK_INT);
        // Sent as it is; an empty string until something assigns it.
        json.put(StringDecoder.decode(""), remoteValue);
        return json;
    }
}
