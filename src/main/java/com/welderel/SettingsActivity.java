package com.welderel;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Framework preference screen built from R.xml.settings; base of the legacy SettingsWMActivity.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
