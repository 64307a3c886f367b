/*
 * Runs on the fragment's handler after a rate sync to refresh the last-updated label and hide the
 * refresh spinner.
 */
package com.welderel.ui.fragments.currencyconverter;

class CallbackRefreshTask implements Runnable {

	final CurrencySyncCallback callback;

	CallbackRefreshTask(CurrencySyncCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.fragment.updateLastUpdatedLabel();
		callback.fragment.hideRefreshSpinner();
	}

}
