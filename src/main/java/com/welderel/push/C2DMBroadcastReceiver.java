/*
 * Forwards each received broadcast intent unchanged to PollingService. For ordered broadcasts it
 * sets RESULT_OK with null data and extras.
 */
package com.welderel.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.PollingService;

public class C2DMBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		PollingService.startServiceWithIntent(context, intent);
		if(isOrderedBroadcast())
		{
			setResult(Activity.RESULT_OK, null, null);
		}
	}
}
