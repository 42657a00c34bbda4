/*
 * Stand-in for the native cipher library (libTccCryptor) that encrypts the cloud traffic, the
 * data files and the stored GUID. The native library can't be had; this Java replacement is
 * deterministic (the same input gives the same output, as the password-question checks need) and
 * reversible: the bytes are XORed with a SHA-256 counter keystream drawn from the key (a fixed
 * default key when the caller passes none).
 */
package com.tencent.tccdb;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TccCryptor {
	private static final byte[] DEFAULT_KEY = "TccCryptor stand-in key".getBytes(StandardCharsets.UTF_8);

	public static byte[] encrypt(Context context, byte[] data, byte[] key) {
		return xor(data, key);
	}

	public static byte[] decrypt(Context context, byte[] data, byte[] key) {
		return xor(data, key);
	}

	private static byte[] xor(byte[] data, byte[] key) {
		if (data == null) {
			return null;
		}
		byte[] k = key == null || key.length == 0 ? DEFAULT_KEY : key;
		byte[] out = new byte[data.length];
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] block = null;
			for (int i = 0; i < data.length; i++) {
				if (i % 32 == 0) {
					md.update(k);
					int n = i / 32;
					md.update(new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n });
					block = md.digest();
				}
				out[i] = (byte) (data[i] ^ block[i % 32]);
			}
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}
}
