package com.galletix.utils;

/**
 * Ad state of the legacy home: once the user is logged in, ads are off for the session.
 */
public final class AdUtils
{
	private static volatile boolean adsDisabled;

	public static void disableAds()
	{
		adsDisabled = true;
	}

	private AdUtils()
	{
	}
}
