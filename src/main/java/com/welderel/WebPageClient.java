package com.welderel;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class WebPageClient extends BaseWebViewClient {

    final WebViewActivity webActivity;

    public WebPageClient(WebViewActivity activity) {
        super(activity);
        webActivity = activity;
    }

    /**
     * Hide the progress bar when the page is loaded and close the web view on close pages.
     *
     * @param webview Holds the page.
     * @param url     The url of the loaded page.
     */
    @Override
    public void onPageFinished(WebView webview, String url) {
        // While not visible, neither the base class retry count reset nor the close check runs.
        if (webActivity.isVisible()) {
            super.onPageFinished(webview, url);

            webActivity.getHandler().post(new PageFinishedTask(this, url));
        }
    }

    /**
     * Empty; the base class onPageStarted is not called here.
     */
    @Override
    public void onPageStarted(WebView webview, String url, Bitmap bmp) {

    }
}
