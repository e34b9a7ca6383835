/*
 * String helpers for the logging code: IPv4 formatting, Gson serialisation, a
 * character-substitution Base64 decoder and MD5 hex. decode relies on getCharMap, which builds the
 * substitution table once from the two SdkConstants keys and caches it in charMap; the Gson
 * instance is likewise created on first use and then reused.
 */
package com.zenletia.sdk.base.log;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.zenletia.internal.sdk.base.SdkConstants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class Codec {
    public static Gson gson;
    public static volatile Map<Character, Character> charMap;

    public static String ipToString(int addr) {
        return ((addr & 0xFF) + "." +
                (addr >> 8 & 0xFF) + "." +
                (addr >> 16 & 0xFF)
                + "." + (addr >> 24 & 0xFF));
    }

    public static String toJson(Object object) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(object);
    }

    /**
     * Null and empty pass through; otherwise mapped characters are swapped, others kept, and the
     * text is read as NO_WRAP Base64 then UTF-8, with invalid Base64 making Base64.decode throw
     * IllegalArgumentException.
     */
    public static String decode(String json) {
        if (json == null) {
            return null;
        }
        if (json.length() == 0) {
            return "";
        }
        Map<Character, Character> map = getCharMap();
        int len = json.length();
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            char c = json.charAt(i);
            Character mapChar = map.get(c);
            if (mapChar == null) {
                chars[i] = c;
            } else {
                chars[i] = mapChar;
            }
        }
        byte[] decodeData = Base64.decode(new String(chars), Base64.NO_WRAP);
        return new String(decodeData, StandardCharsets.UTF_8);
    }

    public static Map<Character, Character> getCharMap() {
        if (charMap == null) {
            synchronized (Codec.class) {
                if (charMap == null) {
                    String a = SdkConstants.getAKey();
                    String b = SdkConstants.getBKey();
                    // 先填充完整再发布，避免其他线程读到未填充完的映射
                    Map<Character, Character> map = new HashMap<>();
                    // Each character of the first key maps to the one at the same position in the
                    // second; a repeated character keeps its last partner, and a shorter second
                    // key makes charAt throw.
                    for (int i = 0; i < a.length(); i++) {
                        char aChar = a.charAt(i);
                        char bChar = b.charAt(i);
                        map.put(aChar, bChar);
                    }
                    charMap = map;
                }
            }
        }
        return charMap;
    }

    /**
     * Null or empty text, or a missing MD5 provider, gives ""; otherwise the UTF-8 digest becomes
     * 32 lowercase hex digits, each byte masked with 0xFF so -1 prints as "ff".
     */
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            MessageDigest instance = MessageDigest.getInstance("md5");
            byte[] result = instance.digest(data);
            StringBuilder builder = new StringBuilder();
            for (byte b : result) {
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
