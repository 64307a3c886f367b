package com.welderel.ui.fragments.about;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galletix.utils.AppConstants;
import com.galletix.utils.LocaleUtils;
import com.galletix.utils.UrlEncoder;
import com.welderel.AppContext;

class OpenFirstLinkListener implements View.OnClickListener {

    final AboutRootFragment fragment;

    OpenFirstLinkListener(AboutRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View pView) {
        String locale = LocaleUtils.getShortLocaleForServer(AppContext.getContext());
        String url = AppConstants.getUrls().getPrivacyUrl() + UrlEncoder.encode(locale);
        Uri uri = Uri.parse(url);
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
