/*
 * Binds the converter screen to the remote file sync service: on connect it stores the service
 * interface, raises the pending-sync flag and registers the screen's sync callback; on disconnect
 * it clears the flag.
 */
package com.welderel;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welderel.utils.DebugLog;

class CurrencyServiceConnection implements ServiceConnection {

	final CurrencyConverterActivity activity;

	CurrencyServiceConnection(CurrencyConverterActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onServiceConnected(ComponentName className, IBinder boundService) {
		// The raw binder is wrapped in the AIDL proxy so the calls below cross the process
		// boundary.
		activity.remoteSyncService = IRemoteFilesSyncService.Stub.asInterface(boundService);

		activity.syncPending.set(true);

		// A failed registration is only logged; the service reference and the pending flag stay
		// set.
		try {
			activity.remoteSyncService.registerCallback(activity.syncCallback);
		} catch (Exception e) {
			DebugLog.logErrorThrowable(CurrencyConverterActivity.TAG, "Unable to register callback", e);
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		activity.syncPending.set(false);
	}
}
