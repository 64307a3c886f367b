/*
 * Shows the notification settings and keeps the flight-alert checkbox in step with
 * SettingsManager.isFlightAlertEnabled. onCreate drops the flight-alert entry for non-gold
 * members. onResume syncs the checkbox and starts listening for preference changes, and onPause
 * stops listening.
 */
package com.welderel.ui.fragments.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.utils.variant.MainVariantHolder;

public class NotificationsSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Returns null while no preference screen exists, so onResume and onPause skip the listener
	 * calls.
	 */
	private final SharedPreferences getScreenPreferences() {
		PreferenceScreen screen = getPreferenceScreen();
		return screen != null ? screen.getSharedPreferences() : null;
	}
	
	/**
	 * The checkbox is missing when onCreate removed it, and then nothing happens. setChecked runs
	 * only on a mismatch, so the change it can report back through onSharedPreferenceChanged leads
	 * to a sync that finds the values equal.
	 */
	private void syncFlightAlertPreference(SharedPreferences prefs) {
		CheckBoxPreference flightAlertEnablePref = (CheckBoxPreference)getPreferenceScreen().findPreference("notification-flight-alert-enable-speeking");
		if (flightAlertEnablePref != null) {
			boolean flightAlertIsEnabled = SettingsManager.getInstance(getActivity()).isFlightAlertEnabled(prefs);
			if (flightAlertIsEnabled != flightAlertEnablePref.isChecked()) {
				flightAlertEnablePref.setChecked(flightAlertIsEnabled);
			}
		}
	}
	
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		addPreferencesFromResource(R.xml.settings_notifications);
		// For non-gold members the flight-alert entry is removed by its key; the null check allows
		// the resource to lack that entry.
		if (!SettingsManager.getInstance(getActivity()).isGoldMember()) {
			PreferenceScreen screen = getPreferenceScreen();
			Preference flightAlertMainPref = screen.findPreference("notifications-settings-category:notification-flight-alert");
			if (flightAlertMainPref != null) {
				screen.removePreference(flightAlertMainPref);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences prefs = getScreenPreferences();
		if (prefs != null) {
			syncFlightAlertPreference(prefs);
			prefs.registerOnSharedPreferenceChangeListener(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Records the move-to-background timestamp with the session manager every time this screen
		// pauses.
		MainVariantHolder.getMainVariant().getSessionManager(getActivity()).markMoveToBackgroundTimestamp();
		SharedPreferences prefs = getScreenPreferences();
		if (prefs != null) {
			// Pairs with the registration in onResume, so changes made while paused trigger no
			// sync; onResume syncs again instead.
			prefs.unregisterOnSharedPreferenceChangeListener(this);
		}
		getActivity().overridePendingTransition(R.anim.static_anim, R.anim.static_anim);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Matches the key case-insensitively and ignores every other key.
		if ("notification-flight-alert-enable-speeking".equalsIgnoreCase(key)) {
			syncFlightAlertPreference(prefs);
		}
	}
	
}
