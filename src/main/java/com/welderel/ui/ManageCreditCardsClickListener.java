/*
 * Opens the credit card management page in a web view when the preference is tapped. The URL is
 * the current environment's base URL plus a fixed path, and RequestHeaders.appendLangTo then adds
 * to the query.
 */
package com.welderel.ui;

import android.support.v7.preference.Preference;

import com.galletix.utils.AppConstants;
import com.welderel.R;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.utils.RequestHeaders;

final class ManageCreditCardsClickListener implements Preference.OnPreferenceClickListener {
	
	final ManageCreditCardsPreference preference;

	ManageCreditCardsClickListener(ManageCreditCardsPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceClick(Preference unused) {
		StringBuilder url = new StringBuilder(AppConstants.getCurrentEnvironment().getBaseUrl());
		url.append("/trips/profile/mobile/manageCreditCards.ahtml?");
		RequestHeaders.appendLangTo(preference.context, url);

		final String title = preference.context.getString(R.string.settings_manage_credit_cards_title);
		WebviewRootActivity.startWebview(preference.context, url.toString(), title, 0, true);
		// Returning true marks the click as handled.
		return true;
	}
}
