package com.ixtavio.common;

import android.util.Base64;

/**
 * Encodes a request body: RC4 with the shared key, then Base64 (the reverse of how the reply is
 * read).
 */
public final class SecureEncoder {

    public static String encode(String text) {
        // getBytes uses the platform default charset; NO_WRAP keeps the result on a single line.
        return Base64.encodeToString(Rc4Cipher.crypt(text.getBytes(), Rc4Cipher.seedKey), Base64.NO_WRAP);
    }
}
