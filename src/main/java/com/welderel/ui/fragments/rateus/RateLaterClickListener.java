/*
 * On click, postpones the rate-us prompt in settings and closes the dialog. It also sets the
 * dismissed flag so the dialog's onPause and onDestroy do not postpone a second time.
 */
package com.welderel.ui.fragments.rateus;

import android.view.View;

import com.welderel.SettingsManager;

class RateLaterClickListener implements View.OnClickListener {

	final RateUsDialog dialog;
	final SettingsManager settings;

	RateLaterClickListener(RateUsDialog dialog, SettingsManager settings) {
		this.dialog = dialog;
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
		settings.postponeRateUs();
		dialog.dismissed = true;
		dialog.getDialog().dismiss();
	}

}
