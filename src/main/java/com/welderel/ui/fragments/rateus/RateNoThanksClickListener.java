/*
 * On click, records in settings that the rate-us prompt is dismissed and closes the dialog. The
 * dismissed flag is set so onPause and onDestroy skip their postpone step.
 */
package com.welderel.ui.fragments.rateus;

import android.view.View;

import com.welderel.SettingsManager;

class RateNoThanksClickListener implements View.OnClickListener {

	final RateUsDialog dialog;
	final SettingsManager settings;

	RateNoThanksClickListener(RateUsDialog dialog, SettingsManager settings) {
		this.dialog = dialog;
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
		settings.dismissRateUs();
        dialog.dismissed = true;
		dialog.getDialog().dismiss();

	}

}
