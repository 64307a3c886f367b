/*
 * Receives sync notices from the remote service, reloads the exchange rates, then posts the label
 * refresh to the fragment's handler.
 */
package com.welderel.ui.fragments.currencyconverter;

import com.welderel.AppContext;
import com.welderel.IRemoteFilesSyncServiceCallback;

class CurrencySyncCallback extends IRemoteFilesSyncServiceCallback.Stub {

	final CurrencyConverterFragment fragment;

	CurrencySyncCallback(CurrencyConverterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFileSynced(String fileContent) {
		// Rates are reloaded before the UI task is posted, so the posted refresh sees the new
		// data.
		fragment.exchangeRates.load(AppContext.getContext());
		fragment.getHandler().post(new CallbackRefreshTask(this));
	}

}
