package com.galletix.utils;

import java.io.IOException;

/**
 * Standard Base64 (RFC 2045 alphabet, padded, no line breaks).
 */
public class Base64
{
	/** Decode option callers pass so that decoded data is never gunzipped; nothing here gunzips. */
	public static final int DONT_GUNZIP = 4;

	public static String encodeBytes(byte[] data)
	{
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String s) throws IOException
	{
		return decode(s, 0);
	}

	public static byte[] decode(String s, int options) throws IOException
	{
		try
		{
			return java.util.Base64.getMimeDecoder().decode(s);
		} catch (IllegalArgumentException e)
		{
			throw new IOException("Bad Base64 input", e);
		}
	}
}
