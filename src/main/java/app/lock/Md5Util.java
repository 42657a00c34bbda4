/*
 * Computes MD5 digests of strings or byte arrays, either as the raw 16 bytes or passed through
 * Tools.bytesToHex as a string.
 */
package app.lock;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 提供MD5摘要计算方法。
 */
public class Md5Util {
	public static byte[] md5Bytes(String input) {
		// getBytes uses the platform's default charset, so the same text can give different
		// digests where that default differs.
		return md5Bytes(input.getBytes());
	}

    public static byte[] md5Bytes(byte[] input) {
    	byte[] ret = null;
    	try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(input);
			ret = md5.digest();
    	} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the stack trace is printed and null is returned, and md5Hex
			// then passes that null on to Tools.bytesToHex.
			e.printStackTrace();
        }
        return ret;
    }
    
    public static String md5Hex(String input) {
		return Tools.bytesToHex(md5Bytes(input));
	}

    public static String md5Hex(byte[] input) {
		return Tools.bytesToHex(md5Bytes(input));
	}
}
