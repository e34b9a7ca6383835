package com.ixtavio.common;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the ad config reply of the login request into the loader (flags, intervals, position
 * lists, switches, sizes) and then tells the login listener. An empty or unreadable reply is left
 * unanswered, so the poll loop asks again.
 */
public class ConfigResultHandler implements AdLoader.JsonCallback {

    public final AdLoader loader;
    public final LoginListener listener;
    public final Activity activity;

    public ConfigResultHandler(AdLoader loader, LoginListener listener, Activity activity) {
        this.loader = loader;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onResult(String json) {
        // An empty reply leaves every field as it was and calls no listener.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        boolean success = false;
        String token = "";
        String channel = "";
        String extra = "";
        try {
            JSONObject root = new JSONObject(json);
            // optInt gives 0 for a missing or non-numeric key. So a missing flag reads as false
            // and a missing number as 0. success is true only when the value is exactly 1.
            success = root.optInt(StringDecoder.decode("")) == 1;
            loader.enabled = root.optInt(StringDecoder.decode("")) == 1;
            loader.templetFlag = root.optInt(StringDecoder.decode("")) == 1;
            loader.coldStartFlag = root.optInt(StringDecoder.decode("")) == 1;
            loader.warmStartFlag = root.optInt(StringDecoder.decode("")) == 1;
            loader.fallbackFlag = root.optInt(StringDecoder.decode("")) == 1;
            loader.autoPreload = root.optInt(StringDecoder.decode("")) == 1;
            loader.bannerFlag = root.optInt(StringDecoder.decode("")) == 1;
            loader.interstitialFlag = root.optInt(StringDecoder.decode("")) == 1;
            loader.floatGravity = root.optInt(StringDecoder.decode(""));
            loader.closeDelayMs = root.optInt(StringDecoder.decode(""));
            loader.pollIntervalMs = root.optInt(StringDecoder.decode(""));
            loader.frequencyLimit = root.optInt(StringDecoder.decode(""));
            JSONArray blocked = root.optJSONArray(StringDecoder.decode(""));
            // Cleared before filling, so the list holds only the latest reply. A missing array
            // leaves it empty.
            loader.blockedTypes.clear();
            for (int i = 0; blocked != null && i < blocked.length(); i++) {
                loader.blockedTypes.add(blocked.optInt(i));
            }
            // optString gives an empty string for a missing key, and that empty string is passed
            // on to the parsers.
            KeyListConfig.Holder.INSTANCE.parseConfig(root.optString(StringDecoder.decode("")));
            loader.switchConfig.parseConfig(root.optString(StringDecoder.decode("")));
            loader.heightConfig.parseConfig(root.optString(StringDecoder.decode("")));
            token = root.optString(StringDecoder.decode(""));
            channel = root.optString(StringDecoder.decode(""));
            extra = root.optString(StringDecoder.decode(""));
        } catch (Throwable e) {
            return;
        }
        // Reached only after a full parse; with no listener, the reply is applied silently.
        if (listener != null) {
            listener.callback(success, token, channel, extra);
        }
    }
}
