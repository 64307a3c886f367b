package com.welderel;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Lets WebViewPureActivity handle its own links (map, close and forgot-password pages, tel links)
 * instead of loading them.
 */
class WebViewClientImpl extends WebViewClient {
    final WebViewPureActivity activity;

    WebViewClientImpl(WebViewPureActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return activity.handleUrl(url) || activity.onForgotPasswordUrl(url);
    }
}
