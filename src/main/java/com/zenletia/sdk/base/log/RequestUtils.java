/*
 * Builds request URLs and parameter maps. buildUrlWithParams appends a URL-encoded query string
 * from buildQueryString to a base URL. addDeviceParams fills a caller-owned mutable map with
 * device, app and SDK values. addAccessToken signs the map with an MD5 digest of its key-sorted
 * entries followed by the SDK key and stores the digest under access_token. The token covers only
 * the entries present when it is computed, so addAccessToken must run after every other put.
 */
package com.zenletia.sdk.base.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zenletia.internal.sdk.base.SdkStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * An utility for http request.
 */
public class RequestUtils {

    public static String buildUrlWithParams(String baseUrl, Map<String, String> params) {
        // A null or empty base URL gives an empty string, whatever the params are.
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        int index = baseUrl.lastIndexOf('?');
        String queryString = buildQueryString(params);
        if (index >= 0) {
            // "h/p?a=1&" plus "b=2" gives "h/p?a=1&b=2", "h/p?a=1" gives "h/p?a=1&b=2", and "h/p"
            // gives "h/p?b=2"; with no params the URL ends in a bare "&" or "?".
            char lastChar = baseUrl.charAt(baseUrl.length() - 1);
            if (lastChar == '&') {
                builder.append(baseUrl).append(queryString);
            } else {
                builder.append(String.format("%s&%s", baseUrl, queryString));
            }
        } else {
            builder.append(String.format("%s?%s", baseUrl, queryString));
        }
        return builder.toString();
    }

    public static String buildQueryString(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean first = true;

        // Pairs follow the map's own iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (first) {
                first = false;
            } else {
                builder.append('&');
            }
            try {
                // Keys and values must be non-null, because URLEncoder.encode rejects null.
                builder.append(URLEncoder.encode(key, "UTF-8"));
                builder.append('=');
                builder.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return builder.toString();
    }

    public static void addDeviceParams(Context context, Map<String, String> params) {
        if (params == null) {
            return;
        }
        // These keys overwrite any values the caller put in; only time and gaid keep a caller
        // value.
        params.put("device_id", AppUtils.getAndroidId(context));
        // Manufacturer and model are joined with no separator.
        params.put("device", Build.MANUFACTURER + Build.MODEL);
        params.put("g_version", SdkStore.getInstance().getVersionName());
        params.put("package", context.getPackageName());
        params.put("os", "android");
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("ip", NetworkHelper.getInstance().getIpAddress());
        params.put("sdk_ver", SdkStore.getInstance().getApiVersion());
        params.put("idfa", "");

        if (params.get("time") == null) {
            // Whole Unix seconds, so 5500 milliseconds becomes "5".
            params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        }

        // The order of preference is the caller's gaid, then the stored one, then an empty string.
        String gaid = params.get("gaid");
        if (gaid == null) {
            gaid = SdkStore.getInstance().getGaid();
        }
        params.put("gaid", gaid != null ? gaid : "");
    }

    public static void addDeviceParamsIf(Context context, boolean cond, Map<String, String> params) {
        if (cond) {
            addDeviceParams(context, params);
        }
    }

    public static void addAccessToken(Map<String, String> params) {
        if (params == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (params.size() > 0) {
            // Sorting a copy of the entries by key makes the token independent of map order; {b=2,
            // a=1} hashes "a=>1&b=>2&" followed by the SDK key.
            ArrayList<Map.Entry<String, String>> entries = new ArrayList<>(params.entrySet());
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            for (Map.Entry<String, String> entry : entries) {
                builder.append(entry.getKey()).append("=>").append(entry.getValue()).append('&');
            }
        }
        // The SDK key is appended even when the map is empty. An access_token already in the map
        // is part of the hashed text.
        builder.append(SdkStore.getInstance().getSdkKey());
        params.put("access_token", Codec.md5(builder.toString()));
    }
}
