/*
 * Encrypts and decrypts byte arrays with DES under the key held in the class, and turns ciphertext
 * into hex text using the hexDigits table. hexToBytes converts such text back into bytes for
 * decrypt. Each call builds its cipher from scratch, and errors are only printed, with null or an
 * empty string returned.
 */
package com.ixtavio.common;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {
	
	public static final String key=StringDecoder
            .decode("");
	public static final String hexDigits = StringDecoder
            .decode("");

	/**
	 * Returns the plaintext decoded with the configured charset, or null if key setup, decryption
	 * or decoding fails.
	 */
	public static String decrypt(byte[] buf) {
		try {
			String res =key;
			SecureRandom sr = new SecureRandom();
			byte rawKeyData[] = res.getBytes(StringDecoder.decode(""));
			DESKeySpec dks = new DESKeySpec(rawKeyData);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder
                    .decode(""));
			javax.crypto.SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(StringDecoder
                    .decode(""));
			cipher.init(Cipher.DECRYPT_MODE, key, sr);
			byte dataSource[] = null;
			try {
				dataSource = cipher.doFinal(buf);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (dataSource != null) {
				return new String(dataSource, StringDecoder
                        .decode(""));
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return null;
	}

    /**
     * 16进制转二进制
     *
     * @param hexStr
     */
    public static byte[] hexToBytes(String hexStr) {
        // Each pair of characters becomes one byte, and an odd final character is dropped.
        // Example: "a3" parses to 163, and byteValue gives -93. Non-hex text throws
        // NumberFormatException.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = Integer.valueOf(hexStr.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return result;
    }
	
	/**
	 * 加密
	 *
	 * @param buf
	 */
	public static String encrypt(byte[] buf) {
		// Null input gives null, while a cipher failure below gives an empty string.
		if (buf == null) {
			return null;
		}
		try {
			String res = key;
			SecureRandom sr = new SecureRandom();
			byte encryptedData[] = null;
			try {
				byte rawKeyData[] = res.getBytes(StringDecoder.decode(""));
				DESKeySpec dks = new DESKeySpec(rawKeyData);
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder
                        .decode(""));
				javax.crypto.SecretKey key = keyFactory.generateSecret(dks);
				Cipher cipher = Cipher.getInstance(StringDecoder
                        .decode(""));
				cipher.init(Cipher.ENCRYPT_MODE, key, sr);
				encryptedData = cipher.doFinal(buf);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			String encrypto = "";
			if (encryptedData == null) {
				encrypto = "";
			} else {
				StringBuffer stringBuffer = new StringBuffer(encryptedData.length * 2);
				int i = 0;
				while (i < encryptedData.length) {
					// The mask removes sign extension from the shift. Byte 0xA3 is -93, so -93 >>
					// 4 is -6, and -6 & 0x0f is 10; the low nibble is 3. That gives hexDigits[10]
					// followed by hexDigits[3], so the table needs at least 16 characters.
					stringBuffer.append(hexDigits.charAt(encryptedData[i] >> 4 & 0x0f));
					stringBuffer.append(hexDigits.charAt(encryptedData[i] & 0x0f));
					i++;
				}
				encrypto = stringBuffer.toString();
			}

			return encrypto;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
