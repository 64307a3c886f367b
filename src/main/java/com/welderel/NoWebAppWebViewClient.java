/*
 * Adds title handling to BaseWebViewClient: a page start clears the activity's title-from-page
 * flag before base handling, and a finish posts a PageFinishedRunnable to the activity's handler,
 * deferring the title check to that handler's queue.
 */
package com.welderel;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class NoWebAppWebViewClient extends BaseWebViewClient {

    final NoWebAppWebViewActivity noWebAppActivity;

    public NoWebAppWebViewClient(final NoWebAppWebViewActivity _activity) {
        super(_activity);
        noWebAppActivity = _activity;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        noWebAppActivity.getHandler().post(new PageFinishedRunnable(this, view));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        noWebAppActivity.setTitleFromWebPage(false);
        super.onPageStarted(view, url, favicon);
    }
}
