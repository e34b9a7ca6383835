package com.zenletia.internal.sdk.base;

/**
 * The SDK's endpoints and Codec key table. The real values are not in the source; these are
 * placeholders in the code's own placeholder style (api.vendor.example), reached only through a
 * proxy setting. The URLs behind the getters are in the Codec form their callers decode; with the
 * empty key table that is plain Base64.
 */
public class SdkConstants {

    /**
     * The game API; used as it is, not decoded.
     */
    public static final String TIT_API_URL = "http://api.vendor.example/tit/";

    public static String getAKey() {
        return "";
    }

    public static String getBKey() {
        return "";
    }

    /**
     * http://api.vendor.example/sdk/ ("api" is appended for the config).
     */
    public static String getBaseUrl() {
        // Callers decode this value before use; TIT_API_URL is the one endpoint used as it stands.
        return "aHR0cDovL2FwaS52ZW5kb3IuZXhhbXBsZS9zZGsv";
    }

    /**
     * http://api.vendor.example/log/error
     */
    public static String getUploadLogUrl() {
        return "aHR0cDovL2FwaS52ZW5kb3IuZXhhbXBsZS9sb2cvZXJyb3I=";
    }

    /**
     * http://api.vendor.example/log/urgent
     */
    public static String getUploadUrgentUrl() {
        return "aHR0cDovL2FwaS52ZW5kb3IuZXhhbXBsZS9sb2cvdXJnZW50";
    }
}
