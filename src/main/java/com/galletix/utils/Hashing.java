package com.galletix.utils;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes sent to the servers instead of plain user names and passwords, and the device id.
 */
public class Hashing
{
	/**
	 * MD5 of value followed by salt, as lower-case hex. Null counts as an empty string.
	 */
	public static String hash(String value, String salt)
	{
		String text = (value == null ? "" : value) + (salt == null ? "" : salt);
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, bytes));
		} catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Unsalted numeric hash of value; null hashes to 0.
	 */
	public static int hash(String value)
	{
		return value == null ? 0 : value.hashCode();
	}

	/**
	 * The device's ANDROID_ID.
	 */
	public static String getDeviceId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * A stable hash of the device id, used where the id itself must not appear.
	 */
	public static String getHash(Context context)
	{
		return hash(getDeviceId(context), context.getPackageName());
	}
}
