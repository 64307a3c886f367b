/*
 * Binds the fragment to the remote sync service. On connect it keeps the service proxy, sets
 * updateAvailable and registers the fragment's sync callback. On disconnect it only clears
 * updateAvailable.
 */
package com.welderel.ui.fragments.currencyconverter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welderel.IRemoteFilesSyncService;
import com.welderel.utils.DebugLog;

class CurrencyServiceConnection implements ServiceConnection {

	final CurrencyConverterFragment fragment;

	CurrencyServiceConnection(CurrencyConverterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {

		fragment.remoteSyncService = IRemoteFilesSyncService.Stub.asInterface(service);
		fragment.updateAvailable.set(true);

		// A failed registration is only logged, so updateAvailable stays true even though the
		// callback may not be registered.
		try {
			fragment.remoteSyncService.registerCallback(fragment.syncCallback);
		} catch (Exception e) {
			DebugLog.logErrorThrowable(fragment.getFragmentTag(), "Unable to register callback", e);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		fragment.updateAvailable.set(false);
	}

}
