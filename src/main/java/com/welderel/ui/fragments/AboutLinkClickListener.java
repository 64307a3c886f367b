/*
 * Opens the privacy policy page when the view is clicked: the URL-encoded short server locale is
 * appended directly to the policy base URL, and an ACTION_VIEW intent started from the about
 * fragment lets the system pick the viewer.
 */
package com.welderel.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galletix.utils.AppConstants;
import com.galletix.utils.LocaleUtils;
import com.galletix.utils.UrlEncoder;
import com.welderel.AppContext;

class AboutLinkClickListener implements View.OnClickListener
{
    final AboutFragment aboutFragment;

    AboutLinkClickListener(final AboutFragment fragment)
    {
        aboutFragment = fragment;
    }

	@Override
	public void onClick(View v)
	{
        final Uri uri = Uri.parse(AppConstants.getPrivacyPolicyUrl() + UrlEncoder.encode(LocaleUtils.getShortLocaleForServer(AppContext.getContext())));
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        aboutFragment.startActivity(intent);
	}
}
