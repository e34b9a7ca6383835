package com.ixtavio.common;

import android.content.Context;

/**
 * The client's user agent, sent with the device-token request.
 */
public final class ClientInfo {

    /**
     * The context is not used. Returns an empty string when the property is unset.
     */
    public static String read(Context context) {
        return System.getProperty("http.agent", "");
    }
}
