package com.welderel;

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
		// Result -1 (Activity.RESULT_OK) counts as handled. Otherwise the miss is reported when
		// network is required or the importance check against 200 fails.
		if ((code != -1) &&
			(requireNetwork || !IntentUtils.isImportanceAtMost(context, 200, true))) {
			SettingsManager sm = SettingsManager.getInstance(context);
			sm.markRateUsLater();
		}
	}

}
