/*
 * Trims the inherited settings screen after the superclass has set it up. It removes the local
 * office, terms of use, debug, travel notification, email address and email preference entries,
 * and tablets also lose booking currency and credit cards. The change-password entry gets a click
 * listener bound to this activity.
 */
package com.welderel;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

public class SettingsWMActivity extends SettingsActivity {
	
	/**
	 * findPreference returns null for a key that is not on the screen, so absent entries are
	 * skipped instead of being passed to removePreference.
	 */
	private void removePreferenceIfExists(final PreferenceScreen root, final Preference p) {
		if (root != null && p !=null){
			root.removePreference(p);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceScreen prefScreen = getPreferenceScreen();
        
		final Preference localOfficePref = prefScreen.findPreference(getString(R.string.settings_my_local_office_key));
		final Preference termsPref = prefScreen.findPreference(getString(R.string.settings_terms_of_use_key));
		final Preference debugPref = prefScreen.findPreference(getString(R.string.settings_debug_hacks_key));
		final Preference travelerPref = prefScreen.findPreference(getString(R.string.settings_travel_notification_key));
		final Preference emailPref = prefScreen.findPreference(getString(R.string.settings_email_addresses_key));
		final Preference muhahaPref = prefScreen.findPreference(getString(R.string.settings_email_preferences_key));		
		
		removePreferenceIfExists(prefScreen, localOfficePref);
		removePreferenceIfExists(prefScreen, termsPref);
		removePreferenceIfExists(prefScreen, debugPref);
		removePreferenceIfExists(prefScreen, travelerPref);
		removePreferenceIfExists(prefScreen, emailPref);
		removePreferenceIfExists(prefScreen, muhahaPref);
		
		// Tablets additionally drop the booking currency and credit card entries.
		if(LocalApplication.isTablet()){
			final Preference currencySettingsPref = prefScreen.findPreference(getString(R.string.settings_booking_currency_key));		
			final Preference creditCardsSettingsPref = prefScreen.findPreference(getString(R.string.settings_manage_credit_cards_key));
			prefScreen.removePreference(currencySettingsPref);
			prefScreen.removePreference(creditCardsSettingsPref);
		}
		
        // Looked up through the activity rather than the screen variable, and the listener is
        // attached only when the entry exists.
        Preference changePass = findPreference(getString(R.string.settings_change_passwords_key));
        if (changePass != null) { 
        	changePass.setOnPreferenceClickListener(new PasswordClickListener(this));
        }
    }
	

}
