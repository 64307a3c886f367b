/*
 * Watches settings-change broadcasts and, when the subscription code key changes, asks the owning
 * activity to refresh its gold UI.
 */
package com.welderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.utils.IntentUtils;

public class StartActivity$GoldStatusChangeBroadcastReceiver extends BroadcastReceiver
{

	final StartActivity activity;
	
	protected StartActivity$GoldStatusChangeBroadcastReceiver(StartActivity activity)
	{
		super();
		this.activity = activity;
	}


	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		// sanity
		String action = null;
		// A null intent leaves action null, which the equals check below rejects.
		if (intent != null)
		{
			action = intent.getAction();
		}
		if ("com.welderel.settingsmanager.SETTINGS_CHANGED".equals(action))
		{
			final String key = IntentUtils.getStringExtra(intent, "settings.key");
			if("KEY_SUBSCRIPTION_CODE".equals(key)) {
				// Refreshes only when the recomputed status differs from the activity's cached
				// goldStatus.
				if(UserState.getInstance(activity).isGold() != activity.goldStatus) {
					activity.updateGoldUi();
				}
			}
		}
	}
}
