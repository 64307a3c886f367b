package com.welderel;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.utils.IntentUtils;

class NetworkCheckReceiver extends BroadcastReceiver {

	final boolean requireNetwork;

	public NetworkCheckReceiver(boolean requireNetwork) {
		this.requireNetwork = requireNetwork;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final int code = getResultCode();
		// RESULT_OK counts as handled. Otherwise the miss is reported when network is required or
		// the importance check against IMPORTANCE_VISIBLE fails.
		if ((code != Activity.RESULT_OK) &&
			(requireNetwork || !IntentUtils.isImportanceAtMost(context, ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE, true))) {
			SettingsManager sm = SettingsManager.getInstance(context);
			sm.markRateUsLater();
		}
	}

}
