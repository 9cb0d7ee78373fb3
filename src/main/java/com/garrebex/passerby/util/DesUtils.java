/*
 * Encrypts strings with DES in ECB mode with PKCS5 padding into Base64 text, and decrypts such
 * text back. The key string's bytes form the DES key, so both directions must use the same key
 * string. Both cipher helpers wrap any failure in a plain Exception; decrypt swallows it.
 */
package com.garrebex.passerby.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {
    public static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    public static String encrypt(final String key, final String content) throws Exception {
        byte[] data = content.getBytes();

        return encryptToBase64(key, data);

    }

    /**
     * DESKeySpec takes the first 8 key bytes and throws when there are fewer, so the key must
     * encode to at least 8 bytes. The key and the content both use the platform default charset.
     * Base64.DEFAULT inserts line breaks, which decoding accepts.
     */
    private static String encryptToBase64(String key, byte[] data) throws Exception {
        try {
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encryptedData = cipher.doFinal(data);

            return Base64.encodeToString(encryptedData, Base64.DEFAULT);

        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    private static byte[] decryptBytes(String key, byte[] src) throws Exception {
        try {
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            return cipher.doFinal(src);

        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * Any failure, such as bad Base64, a wrong key or bad padding, returns an empty string, the
     * same result as an empty plaintext.
     */
    public static String decrypt(String key, String rawString) {
        String data = "";
        try {
            byte[] decryptedData;
            if (System.getProperty("os.name") != null
                    && (System.getProperty("os.name").equalsIgnoreCase("sunos") ||
                    System.getProperty("os.name").equalsIgnoreCase("linux"))) {
                decryptedData = decryptBytes(key, Base64.decode(rawString, Base64.DEFAULT));

            } else {
                decryptedData = decryptBytes(key, Base64.decode(rawString, Base64.DEFAULT));

            }
            data = new String(decryptedData);

        } catch (Exception e) {

        }
        return data;
    }

}
