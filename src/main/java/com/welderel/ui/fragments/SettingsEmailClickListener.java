/*
 * Opens the support page in a viewer when the settings email preference is clicked, building the
 * URL from the current environment's support URL plus optional email and language parameters;
 * returning true marks the click as handled.
 */
package com.welderel.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.preference.Preference;
import android.support.v7.preference.Preference.OnPreferenceClickListener;

import com.galletix.utils.AppConstants;
import com.galletix.utils.LocaleUtils;
import com.galletix.utils.UrlEncoder;
import com.welderel.SettingsManager;
import com.welderel.utils.StringUtils;

class SettingsEmailClickListener implements OnPreferenceClickListener
{
    final SettingsFragment settingsFragment;
    
    SettingsEmailClickListener(final SettingsFragment fragment)
        {
        settingsFragment = fragment;
        }
    
	@Override
	public boolean onPreferenceClick(final Preference preference)
		{
        String url = AppConstants.getCurrentEnvironment().getSupportUrl();
        final String currentUserId = SettingsManager.getInstance(settingsFragment.getActivity()).getPrimaryUserIdentifier();
        // The email parameter is appended only when the primary user id is non-empty and passes
        // the email check; a plain user name, for example, leaves the URL unchanged.
        url = StringUtils.isNotEmpty(currentUserId) && StringUtils.isValidEmail(currentUserId) ? url + "email_address=" + UrlEncoder.encode(currentUserId) : url;
        // The language parameter is appended in every case.
        url = url + "&lang=" + UrlEncoder.encode(LocaleUtils.getFullLocaleForServer(settingsFragment.getActivity()));
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        settingsFragment.startActivity(intent);
        return true;
        }
}
