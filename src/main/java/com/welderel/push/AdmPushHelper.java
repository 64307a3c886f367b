package com.welderel.push;

import android.content.Context;

public final class AdmPushHelper
{
	/** The Constant ADM, name of the class to check availability. */
	private static final String ADM = "com.amazon.device.messaging.ADM";
	
	/**
	 * ADM counts as available when its class loads from the runtime; an exception while loading
	 * counts as unavailable.
	 */
	public static boolean isAdmAvailable(Context context)
	{
		boolean result = true;
		try
		{
			Class.forName(ADM);
		}
		catch (Exception e)
		{
			result = false;
		}
		return result;
	}
	
	public static AdmPushHandler createAdmHandler(Context context)
	{
		return new AdmPushHandler();
	}
}
