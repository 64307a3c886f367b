/*
 * Settings screen that loads its preferences from the settings XML and then removes several
 * entries. Six entries are removed on every device wherever they are present, and tablets also
 * lose the booking currency and credit card entries. From onResume until onDestroy it listens for
 * preference changes and shows each changed string value as that preference's summary. On each
 * resume it also turns calendar sync off when the calendar write permission is not granted.
 */
package com.welderel.ui.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import com.galletix.utils.PermissionChecker;
import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.SettingsManager;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * findPreference returns null for a key that is absent from the XML, and such an entry is
	 * skipped here.
	 */
	private void removePreferenceIfPresent(PreferenceScreen preferenceScreen, Preference preference) {
		if (preferenceScreen != null && preference != null) {
			preferenceScreen.removePreference(preference);
		}
	}

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

		// Loaded in onCreate after super.onCreate, so getPreferenceScreen below already has
		// content; onCreatePreferences is left empty.
		addPreferencesFromResource(R.xml.settings);

		PreferenceScreen preferenceScreen = getPreferenceScreen();
		
		Preference myLocalOfficePreference = preferenceScreen.findPreference(getString(R.string.settings_my_local_office_key));
		Preference termsOfUsePreference = preferenceScreen.findPreference(getString(R.string.settings_terms_of_use_key));
		Preference debugHacksPreference = preferenceScreen.findPreference(getString(R.string.settings_debug_hacks_key));
		Preference travelNotificationPreference = preferenceScreen.findPreference(getString(R.string.settings_travel_notification_key));
		Preference emailAddressesPreference = preferenceScreen.findPreference(getString(R.string.settings_email_addresses_key));
		Preference emailPreferencesPreference = preferenceScreen.findPreference(getString(R.string.settings_email_preferences_key));
		removePreferenceIfPresent(preferenceScreen, myLocalOfficePreference);
		removePreferenceIfPresent(preferenceScreen, termsOfUsePreference);		
		removePreferenceIfPresent(preferenceScreen, debugHacksPreference);
		removePreferenceIfPresent(preferenceScreen, travelNotificationPreference);
        removePreferenceIfPresent(preferenceScreen, emailAddressesPreference);
        removePreferenceIfPresent(preferenceScreen, emailPreferencesPreference);

		if (LocalApplication.isTablet()) {
			Preference bookingCurrencyPreference = preferenceScreen.findPreference(getString(R.string.settings_booking_currency_key));
			Preference creditCardsPreference = preferenceScreen.findPreference(getString(R.string.settings_manage_credit_cards_key));
			preferenceScreen.removePreference(bookingCurrencyPreference);
			preferenceScreen.removePreference(creditCardsPreference);
		}
	
        // The change-password entry gets a click listener, handed this fragment, only if it is
        // present in the XML.
        Preference emailPreference = findPreference(getString(R.string.settings_change_passwords_key));
        if (emailPreference != null) {
            emailPreference.setOnPreferenceClickListener(new SettingsEmailClickListener(this));
        }

    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
    	
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The changed key is looked up as a preference; changes to keys without a matching
        // preference are ignored.
        Preference connectionPref = findPreference(key);
        if (connectionPref != null) {
            // Reads the value as a string with an empty default; a value stored under another type
            // makes getString throw ClassCastException.
            String value = sharedPreferences.getString(key, "");
            connectionPref.setSummary(value);
        }
    }

    @Override
    public void onResume() {
    	super.onResume();
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		// Registered on every resume but unregistered only in onDestroy, so the listener stays
		// active while the screen is paused.
		prefs.registerOnSharedPreferenceChangeListener(this);

		// Checked on every resume, so a calendar permission revoked in system settings turns sync
		// off the next time this screen returns.
		if (!PermissionChecker.hasPermission(getActivity(), android.Manifest.permission.WRITE_CALENDAR)) {
			SettingsManager.getInstance(getActivity()).setCalendarSyncState(false);
		}
    }

    @Override
    public void onDestroy() {
    	SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		// Undoes the registration made in onResume before the base teardown runs.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
