package com.ixtavio.common;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class ConfigRequestTask implements Runnable {

    public final Context context;
    public final String key;
    public final String tag;
    public final AdLoader.JsonCallback listener;

    public ConfigRequestTask(Context context, String key, String tag, AdLoader.JsonCallback listener) {
        this.context = context;
        this.key = key;
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void run() {
        String json;
        try {
            json = NetRequestUtil.requestEncrypted(context, key, tag);
            if (TextUtils.isEmpty(json)) {
                json = NetRequestUtil.requestEncrypted(context, key, tag);
            }
            final String finalJson = json;
            NetRequestUtil.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResult(finalJson);
                    }
                }
            });
        } catch (Throwable e) {
            NetRequestUtil.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResult("");
                    }
                }
            });
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            DeviceInfo.remoteValue = jsonObject.optString(StringDecoder.decode(""));
        } catch (Throwable e) {
        }
    }
}
