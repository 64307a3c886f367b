/*
 * Implements PushHandler for Amazon device messaging. It builds the REGISTER and UNREGISTER
 * intents, reads the registration id, error and unregistered extras from incoming intents, and
 * sorts error codes into the one to show and the ones it can handle.
 */
package com.welderel.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class AdmPushHandler implements PushHandler
{
	@Override
	public int getNotificationId() 
	{
		// Handler number 1; PushHandlerRegistry.getKeyForType maps 1 to the Amazon push type.
		return 1;
	}

	@Override
	public Intent buildIntent(Context context) 
	{
		Intent registrationIntent = new Intent("com.amazon.device.messaging.intent.REGISTER");
		// The app extra is a broadcast PendingIntent around an empty Intent, with request code 0
		// and flags 0.
		registrationIntent.putExtra("app",PendingIntent.getBroadcast(context, 0, new Intent(), 0));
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
		Intent unregistrationIntent = new Intent("com.amazon.device.messaging.intent.UNREGISTER");
		unregistrationIntent.putExtra("app",PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		return unregistrationIntent;
	}

	@Override
	public String extractMessage(Context context, 	Intent intent) 
	{
		return intent.getStringExtra("registration_id");
	}

	@Override
	public boolean canHandle(Context context, String errorID) 
	{
		// Only these five exact codes match; null or any other string, including
		// SERVICE_NOT_AVAILABLE, returns false.
		return "ACCOUNT_MISSING".equals(errorID) || 
	    "AUTHENTICATION_FAILED".equals(errorID) ||
	    "TOO_MANY_REGISTRATIONS".equals(errorID) || 
	    "INVALID_SENDER".equals(errorID) ||
	    "PHONE_REGISTRATION_ERROR".equals(errorID);
	}

	@Override
	public Object process(Context context, Intent intent) 
	{
		Object unregistered = null;
		// Returns null when the intent lacks the unregistered extra or its extras bundle is null;
		// otherwise it returns the raw value, of whatever type it was sent as.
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
		return "Amazon Messaging Handler";
	}

}
