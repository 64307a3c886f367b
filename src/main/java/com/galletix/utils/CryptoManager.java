/*
 * Static helpers for a device id, a reversible XOR-plus-Base64 string transform, and a bounded
 * string hash. encrypt XORs the source bytes with the key repeated or cut to the source length,
 * then encodes the result via byteArrayToBase64String. decrypt decodes via base64ToByteArray and
 * XORs with the key shaped the same way, so both calls need the same key string.
 */
package com.galletix.utils;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;

public class CryptoManager  {
	

	public static String getDeviceUniqueId(Context context) {
		// Reads the ANDROID_ID secure setting through the context's content resolver on every
		// call.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * base64(sourceString xor key)
	 */
	public static String encrypt(String sourceString, String keyString) {
		// A null or empty source, or an empty key, yields "" instead of an encoded value.
		if (sourceString == null || sourceString.length() == 0
				|| keyString.length() == 0) {
			return "";
		}
		int sourceStringSize = sourceString.length();
		int keyStringSize = keyString.length();
		StringBuffer keyBuffer = new StringBuffer(keyString);
		// A 7-char source with key "abc" grows the key to "abcabcabc", then cuts it to "abcabca".
		// A 2-char source cuts it to "ab".
		if (sourceStringSize > keyStringSize) {
			while (keyBuffer.length() < sourceStringSize) {
				keyBuffer.append(keyString);
			}
			if (keyBuffer.length() > sourceStringSize) {
				keyBuffer.setLength(sourceStringSize);
			}
		} else if (sourceStringSize < keyStringSize) {
			keyBuffer.setLength(sourceStringSize);
		}
		// Both byte arrays use the platform default charset, and the loop indexes them by the char
		// count taken above.
		byte[] sourceByteArr = sourceString.getBytes();
		byte[] keybyteArr = keyBuffer.toString().getBytes();
		byte[] xorByteArr = new byte[sourceStringSize];
		for (int i = 0; i < sourceStringSize; i++) {
			xorByteArr[i] = (byte) (sourceByteArr[i] ^ keybyteArr[i]);
		}
		String base64String = byteArrayToBase64String(xorByteArr); 
		
		return base64String;
	}

	/**
	 * Reverses encrypt: base64-decodes the input and xors it with key
	 */
	public static String decrypt(String base64String, String keyString) {
		if (base64String.length() == 0 || keyString.length() == 0) {
			return "";
		}
		byte[] base64ByteArr = base64ToByteArray(base64String);
		// Uses the decoded byte count, not the Base64 text length, so the key matches the bytes
		// being XORed.
		int base64StringSize = base64ByteArr.length; 
		int keyStringSize = keyString.length();
		StringBuffer keyBuf = new StringBuffer(keyString);
		if (base64StringSize > keyStringSize) {
			while (keyBuf.length() < base64StringSize) {
				keyBuf.append(keyString);
			}
			if (keyBuf.length() > base64StringSize) {
				keyBuf.setLength(base64StringSize);
			}
		} else if (base64StringSize < keyStringSize) {
			keyBuf.setLength(base64StringSize);
		}
		byte[] keybyteArr = keyBuf.toString().getBytes();
		byte[] xorByteArr = new byte[base64StringSize];
		for (int i = 0; i < base64StringSize; i++) {
			xorByteArr[i] = (byte) (base64ByteArr[i] ^ keybyteArr[i]);
		}
		String source = new String(xorByteArr);

		return source;
	}

	/**
	 * Hashes with multiplier 31, reducing after each char. For "ab" the hash goes from 0 to 97,
	 * then 97*31+98 = 3105. Null or empty input gives 0.
	 */
	public static int hashString(String sourceString) {
		int[] hash = new int[1];
		hash[0] = 0;
		// Keeps the hash between 0 and 2^26-2. 31 times that maximum plus the largest char stays
		// below Integer.MAX_VALUE, so the hash cannot overflow or turn negative.
		final int PRIME_MODULO = 64 * 1024 * 1024 - 1; // A power of 2 minus 1

		int stringSize = (sourceString == null) ? 0 : sourceString.length();

		for (int i = 0; i < stringSize; i++) {
			hash[0] = (hash[0] * 31 + sourceString.charAt(i)) % PRIME_MODULO;
		}

		return hash[0];
	}

	public static String byteArrayToBase64String(byte[] bytesArr) {

		return Base64.encodeBytes(bytesArr);
	}

	public static byte[] base64ToByteArray(String base64String) {

		// If decoding throws IOException, the stack trace is printed and null is returned.
		byte[] bytes = null;
		try {
			bytes = Base64.decode(base64String);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}
}
