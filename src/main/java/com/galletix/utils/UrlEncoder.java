package com.galletix.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a query parameter value as UTF-8 (application/x-www-form-urlencoded). Null encodes to
 * an empty string.
 */
public class UrlEncoder
{
	public static String encode(String value)
	{
		if (value == null)
			return "";
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
