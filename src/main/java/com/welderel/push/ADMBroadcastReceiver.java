/*
 * Receives push broadcasts and forwards each intent unchanged to PollingService; when the
 * broadcast is ordered, it reports RESULT_OK with no data or extras. When debug logging is on, the
 * intent and its extras are logged first, reading the extras null-safely.
 */
package com.welderel.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welderel.PollingService;
import com.welderel.utils.DebugLog;

public class ADMBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		if(DebugLog.isDebugEnabled())
		{
			Bundle extras = intent == null ? null : intent.getExtras();
			DebugLog.logDebug("ADMBroadcastReceiver", 	"intent: " + intent + ", " +
														"extras: " + extras + "");
		}
			
		PollingService.startServiceWithIntent(context, intent);
		if(isOrderedBroadcast())
		{
			setResult(Activity.RESULT_OK, null, null);
		}
	}
}
