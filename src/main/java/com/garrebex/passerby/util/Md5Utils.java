/*
 * Computes MD5 digests and renders them as hex in two different forms. md5 on a string gives
 * uppercase text through bytesToHex, while md5Stream gives lowercase, zero-padded text through
 * BigInteger, so the same bytes yield hex that differs in letter case.
 */
package com.garrebex.passerby.util;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	private static final  int BUFFER_SIZE = 1 << 20;
	
	private static String ALGORITHM = "MD5";
	
	public static String md5(String content){
		// Starts as the input so that any failure, including a null content, returns the input
		// itself; a null input therefore comes back as null.
		String key = content;
		try {
			MessageDigest md5 = MessageDigest.getInstance(ALGORITHM);
			// getBytes uses the platform default charset, so for non-ASCII text the digest depends
			// on that charset.
			md5.update(content.getBytes());
			byte[] md5Bytes = md5.digest();

			key = bytesToHex(md5Bytes);
		} catch (Exception ignored) {

		}

		return key;
	}
	
	public static String bytesToHex(byte[] bytes) {
		StringBuffer buff = new StringBuffer();
		for (int i=0; i<bytes.length; i++) {
			// Masking with 0xFF turns the signed byte into the range 0..255: byte -1 gives "ff",
			// and byte 10 gives "a", which the next step pads to "0a".
			String str = Integer.toHexString(bytes[i] & 0xFF);
			if (str.length() == 1) {
				str = "0"+str;
			}
			buff.append(str.toUpperCase());
		}
		return buff.toString();
	}


    static MessageDigest getDigestInstance(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    public static String md5Stream(InputStream is) throws IOException {
        MessageDigest messageDigest = getDigestInstance(ALGORITHM);
        byte[] byteArray = new byte[BUFFER_SIZE];
        int nRead;
        // Reads in 1 MiB chunks until read returns -1. The stream is not closed here, so the
        // caller keeps ownership of it.
        while ((nRead = is.read(byteArray, 0, BUFFER_SIZE)) > -1) {
            messageDigest.update(byteArray, 0, nRead);
        }
        return bigIntegerHex(messageDigest.digest());
    }
    
    private static String bigIntegerHex(byte[] bytes) {
        // Signum 1 makes the bytes read as a positive number, and %032x restores leading zeros, so
        // a digest that starts with byte 0x00 still yields 32 characters.
        BigInteger number = new BigInteger(1, bytes);
        return String.format("%032x", number);
    }

}
