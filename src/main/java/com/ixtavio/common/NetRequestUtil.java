package com.ixtavio.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class NetRequestUtil {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the decrypted reply, or "" on any failure. Errors while building the request are
     * reported with posId.
     */
    public static String requestEncrypted(Context context, String posId, String param) {
        try {
            JSONObject params = DeviceInfo.getInstance(context).toJson();
            params.put(StringDecoder.decode(""), param);
            return postEncrypted(StringDecoder.decode(""), params);
        } catch (Exception e) {
            AdLoader.InstanceHolder.INSTANCE.reportEventDetail(context, "", StringDecoder.decode(""), posId, -1, 3, -1, e.getMessage());
            return "";
        }
    }

    /**
     * The body is encoded with SecureEncoder. The reply is decoded from Base64 without line wraps,
     * then RC4 with seedKey. An empty or undecodable reply yields "".
     */
    public static String postEncrypted(String urlStr, JSONObject params) {
        String result = "";
        String response = HttpUtil.post(urlStr, SecureEncoder.encode(params.toString()));
        try {
            if (!TextUtils.isEmpty(response)) {
                result = new String(Rc4Cipher.crypt(Base64.decode(response.getBytes(), Base64.NO_WRAP), Rc4Cipher.seedKey));
            }
        } catch (Exception e) {
            // an undecodable response yields an empty result
        }
        return result;
    }
}
