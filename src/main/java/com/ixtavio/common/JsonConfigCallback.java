package com.ixtavio.common;

import android.text.TextUtils;

import org.json.JSONObject;

public class JsonConfigCallback implements AdLoader.JsonCallback {

    public final TokenCallback callback;

    public JsonConfigCallback(AdLoader adConfigManager, TokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String jsonString) {
        try {
            if (TextUtils.isEmpty(jsonString)) {
                if (null != callback) {
                    callback.callback(true, "", "");
                }
                return;
            }

            JSONObject rootObject = new JSONObject(jsonString);
            boolean status = rootObject.optInt(StringDecoder.decode(""), 1) == 1;
            String privateUrl = rootObject.optString(StringDecoder.decode(""), "");
            String agreementUrl = rootObject.optString(StringDecoder.decode(""), "");
            if (null != callback) {
                callback.callback(status, privateUrl, agreementUrl);
            }
        } catch (Throwable t) {
            if (null != callback) {
                callback.callback(true, "", "");
            }
        }
    }

}
