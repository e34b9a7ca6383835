/*
 * Implements the RC4 stream cipher over a byte array. Because the input is XORed with a stream
 * derived from the key, running it again with the same key restores the input.
 */
package com.ixtavio.common;

public final class Rc4Cipher {

    public final static String seedKey = StringDecoder.decode("");
    /**
     * 加/解密,加解码使用同一个算法.(RC4)
     **/
    public static byte[] crypt(byte[] data, String keyStr) {
        // Builds the 256-entry key schedule by repeating the key's characters; an empty key makes
        // k % klen throw ArithmeticException.
        int[] sBox = new int[256];
        char[] key = new char[256];
        int n, i, j, k, t, ik, klen, skey;
        klen = keyStr.length();
        n = data.length;
        // 设置密钥
        for (k = 0; k < 256; k++) {
            key[k] = keyStr.charAt(k % klen);
            sBox[k] = k;
        }
        // 置换SBox
        for (i = 0, j = 0; i < 256; i++) {
            j = (j + sBox[i] + key[i]) % 256;
            // Swap
            skey = sBox[i];
            sBox[i] = sBox[j];
            sBox[j] = skey;
        }
        char[] cipherBuf = new char[n];
        for (k = 0, i = 0, j = 0; k < n; k++) {
            i = (i + 1) % 256;
            j = (j + sBox[i]) % 256;
            // Swap
            skey = sBox[i];
            sBox[i] = sBox[j];
            sBox[j] = skey;
            // 每次的密钥
            t = (sBox[i] + (sBox[j])) % 256;
            ik = sBox[t];
            // 加密
            char cipher = (char) (data[k] ^ ik);
            cipherBuf[k] = cipher;
        }
        // ASCII -> byte
        byte[] bData = new byte[cipherBuf.length];
        for (int i1 = 0; i1 < bData.length; i1++) {
            bData[i1] = (byte) cipherBuf[i1];
        }
        return bData;
    }
}
