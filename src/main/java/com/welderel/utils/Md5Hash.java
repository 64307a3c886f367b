/*
 * Turns a string into compact base-36 text by hashing its bytes with MD5 and reading the digest as
 * a signed number.
 */
package com.welderel.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hash {

	private static final String TAG = Md5Hash.class.getSimpleName();

	private byte[] md5(final byte[] data) {
		byte[] ret = null;
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(data);
			ret = digest.digest();
		} catch (final NoSuchAlgorithmException ex) {
			DebugLog.logError(TAG, ex.toString());
		}
		return ret;
	}

	public String hash(final String key) {
		// getBytes uses the platform default charset, so a non-ASCII key can hash differently
		// where that default differs.
		final byte[] keyHash = this.md5(key.getBytes());
		// A digest whose first byte has its high bit set reads as negative; abs drops the sign so
		// the text never starts with '-'.
		return new BigInteger(keyHash).abs().toString(36);
	}
}
