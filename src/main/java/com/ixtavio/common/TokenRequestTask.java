package com.ixtavio.common;

import android.content.Context;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Asks the ad server for the device token with the given parameters; the reply, or "" when the
 * request fails, goes to the callback on the main thread.
 */
public class TokenRequestTask implements Runnable {

    public final Context context;
    public final String paramsJson;
    public final AdLoader.JsonCallback listener;

    public TokenRequestTask(Context context, String paramsJson, AdLoader.JsonCallback listener) {
        this.context = context;
        this.paramsJson = paramsJson;
        this.listener = listener;
    }

    @Override
    public void run() {
        String reply;
        try {
            // Device fields go in first; a key also present in paramsJson is overwritten with the
            // caller's value.
            JSONObject params = DeviceInfo.getInstance(context).toJson();
            JSONObject extra = new JSONObject(paramsJson);
            for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, extra.get(key));
            }
            reply = NetRequestUtil.postEncrypted(StringDecoder.decode(""), params);
        } catch (Throwable e) {
            reply = "";
        }
        final String result = reply;
        // The reply is delivered on the main thread; a null listener just drops it.
        NetRequestUtil.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }
}
