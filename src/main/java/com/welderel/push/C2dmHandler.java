/*
 * Implements PushHandler for C2DM through the com.google.android.gsf package, in a plain and a
 * BlackBerry-wrapper flavour chosen at construction. The flag changes the handler number, the
 * sender placed in the registration intent and the toString label. Intent extras for errors, the
 * registration id and unregistration are read the same way in both flavours.
 */
package com.welderel.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galletix.utils.AppConstants;

class C2dmHandler implements PushHandler
{
	/**
	 * Set once from the constructor; the Context passed to the constructor is not kept.
	 */
	private final boolean blackBerryWrapper;
	
	C2dmHandler(Context context, boolean blackberryWrapper)
	{
		this.blackBerryWrapper = blackberryWrapper;
	}

	@Override
	public int getNotificationId() 
	{
		// This number feeds PushHandlerRegistry.getKeyForType: 2 selects the BlackBerry push type,
		// while 0 falls to the default GCM push type.
		return blackBerryWrapper ? 2 : 0;
	}

	@Override
	public Intent buildIntent(Context context) 
	{
		String gsfPackageName = "com.google.android.gsf";
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		// Setting the package sends the registration request to the gsf package only.
		com.welderel.utils.IntentUtils.setIntentPackage(registrationIntent, gsfPackageName);
		
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));

		// AppConstants picks the sender from the wrapper flag, so the two flavours can register
		// with different senders.
		String sender = AppConstants.getAdmobAccountId(blackBerryWrapper);
		registrationIntent.putExtra("sender", sender);

		return registrationIntent;
	}

	@Override
	public String extractTitle(Context context, Intent intent)
	{
		return intent.getStringExtra("error");
	}

	@Override
	public boolean shouldShow(Context context, String errorID) 
	{
		return "SERVICE_NOT_AVAILABLE".equals(errorID);
	}

	@Override
	public Intent buildDismissIntent(Context context) 
	{
		String gsfPackageName = "com.google.android.gsf";
		Intent unregistrationIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
		com.welderel.utils.IntentUtils.setIntentPackage(unregistrationIntent, gsfPackageName);
		// The unregistration intent carries the same app extra as registration but no sender.
		unregistrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		return unregistrationIntent;
	}

	@Override
	public String extractMessage(Context context, Intent intent) 
	{
		return intent.getStringExtra("registration_id");	
	}

	@Override
	public boolean canHandle(Context context, String errorID) 
	{
		// The ids match the error codes the service sends, without a prefix.
		return  "ACCOUNT_MISSING".equals(errorID) || 
				"AUTHENTICATION_FAILED".equals(errorID) ||
				"TOO_MANY_REGISTRATIONS".equals(errorID) || 
				"INVALID_SENDER".equals(errorID) ||
				"PHONE_REGISTRATION_ERROR".equals(errorID);
	}
	
	@Override
	public Object process(Context context, Intent intent)
	{
		Object unregistered = null;
		// Yields null when the unregistered extra is absent or the extras bundle is null.
		if (intent.hasExtra("unregistered"))
		{
			Bundle bundle = intent.getExtras();
			unregistered = bundle == null ? null : bundle.get("unregistered");
		}
		return unregistered;
	}
	
	@Override
	public String toString()
	{
		return blackBerryWrapper ? "C2D Messaging Handler (BlackBerry wrapper)" : "C2D Messaging Handler";
	}
}
