/*
 * Detects whether the C2DM registration service is installed, and creates the C2DM handler,
 * marking it as a BlackBerry wrapper when BlackBerryDevice reports one.
 */
package com.welderel.push;

import android.content.Context;
import android.content.Intent;

import com.welderel.utils.DebugLog;

public final class C2dmHelper
{
	public static boolean isServiceAvailable(Context context)
	{
		boolean available = false;
		try
		{
			available = isC2dmServiceInstalled(context);
		}
		catch (Exception e)
		{
			// Any exception from the check is logged and counts as unavailable, so callers get
			// false instead of an exception.
			DebugLog.logWarningThrowable("C2DMessaging-Helper", "Failed on checking push service availability", e);
		}
		
		return available;
	}
	
	public static C2dmHandler createC2dmHandler(Context context)
	{
		boolean blackberryWrapper = com.welderel.utils.blackberry.BlackBerryDevice.getInstance().isBlackBerry(context);
		return new C2dmHandler(context, blackberryWrapper);
	}
	
	private static boolean isC2dmServiceInstalled(Context context)
	{
		String gsfPackageName = "com.google.android.gsf";
		Intent i = new Intent("com.google.android.c2dm.intent.REGISTER");
		com.welderel.utils.IntentUtils.setIntentPackage(i,  gsfPackageName);

		// A non-null ResolveInfo means a service in the gsf package handles the REGISTER action.
		return context.getPackageManager().resolveService(i, 0) != null;
	}
}
