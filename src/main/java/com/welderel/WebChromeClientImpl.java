package com.welderel;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page load progress of WebViewPureActivity in its window progress bar.
 */
class WebChromeClientImpl extends WebChromeClient {
    final WebViewPureActivity activity;

    WebChromeClientImpl(WebViewPureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        // The window progress runs from 0 to 10000.
        activity.setProgress(progress * 100);
    }
}
