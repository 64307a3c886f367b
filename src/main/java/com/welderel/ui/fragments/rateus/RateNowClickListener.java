/*
 * On click, dismisses the rate-us prompt in settings, closes the dialog and opens the URL from
 * AppStore.getStoreUrl through an ACTION_VIEW intent. If the close or the activity launch throws,
 * the error is logged as a warning rather than propagated.
 */
package com.welderel.ui.fragments.rateus;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welderel.SettingsManager;
import com.welderel.utils.AppStore;
import com.welderel.utils.DebugLog;

class RateNowClickListener implements View.OnClickListener {

	final RateUsDialog dialog;
	final SettingsManager settings;

	RateNowClickListener(RateUsDialog dialog, SettingsManager settings) {
		this.dialog = dialog;
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
		// Settings change before the try block, so the prompt stays dismissed even when the store
		// page cannot be opened.
		settings.dismissRateUs();
		String storeUrl = AppStore.getStoreUrl(dialog.getActivity());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(storeUrl));
		try {
			dialog.dismissed = true;
			dialog.getDialog().dismiss();
			dialog.startActivity(goToMarket);
		} catch (Exception ex) {
			if(DebugLog.isWarningEnabled()) DebugLog.logWarning("com.example.tripapp", "Failed to start market activity for URI: " + storeUrl + ", " + ex);
		}
	}

}
