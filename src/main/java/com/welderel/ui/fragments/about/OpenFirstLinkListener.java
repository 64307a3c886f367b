/*
 * Opens the current environment's privacy page in whichever app handles a view intent when the
 * bound view is tapped. The address is the environment's privacy URL with the server-style short
 * locale appended after URL encoding.
 */
package com.welderel.ui.fragments.about;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galletix.utils.AppConstants;
import com.galletix.utils.LocaleUtils;
import com.galletix.utils.UrlEncoder;
import com.welderel.AppContext;

public class OpenFirstLinkListener implements View.OnClickListener {

    final Fragment fragment;

    public OpenFirstLinkListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View pView) {
        // The locale is read at click time, so a language change made after the listener was
        // attached is still reflected in the URL.
        String locale = LocaleUtils.getShortLocaleForServer(AppContext.getContext());
        String url = AppConstants.getCurrentEnvironment().getPrivacyUrl() + UrlEncoder.encode(locale);
        Uri uri = Uri.parse(url);
        // Started through the fragment, so the fragment has to be attached when the tap arrives.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
