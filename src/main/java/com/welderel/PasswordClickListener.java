/*
 * Builds the support URL from the current environment, adds the primary user id as email_address
 * only when it is a valid email, always adds the server locale as lang, and opens the result in a
 * viewer.
 */
package com.welderel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.galletix.utils.AppConstants;
import com.galletix.utils.LocaleUtils;
import com.galletix.utils.UrlEncoder;
import com.welderel.utils.StringUtils;

/**
 * Opens the support page for the change-password preference of {@link SettingsWMActivity}.
 */
class PasswordClickListener implements OnPreferenceClickListener
{
    final Activity activity;

    PasswordClickListener(final Activity activity)
        {
        this.activity = activity;
        }

	@Override
	public boolean onPreferenceClick(final Preference preference)
		{
        String url = AppConstants.getCurrentEnvironment().getSupportUrl();
        final String currentUserId = SettingsManager.getInstance(activity).getPrimaryUserIdentifier();
        // With a valid email id the encoded address is appended directly as email_address=...; an
        // empty or non-email id leaves the url unchanged.
        url = StringUtils.isNotEmpty((CharSequence) currentUserId) && StringUtils.isValidEmail(currentUserId) ? url + "email_address=" + UrlEncoder.encode(currentUserId) : url;
        // The lang parameter is appended with a leading & whether or not the email was added.
        url = url + "&lang=" + UrlEncoder.encode(LocaleUtils.getFullLocaleForServer(activity));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // Returning true marks the preference click as handled.
        return true;
        }
}
