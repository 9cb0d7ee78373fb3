package im.yixin.a;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the MD5 helper of the Yixin SDK, under the obfuscated name the app calls (the
 * WeChat payment signs its request and makes its nonce with it): the MD5 digest of the bytes,
 * as upper-case hex, the form a WeChat payment sign takes.
 */
public class a {
    public static String a(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
