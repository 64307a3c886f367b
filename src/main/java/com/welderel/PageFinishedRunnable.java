/*
 * Runs after a page has finished loading, posted by NoWebAppWebViewClient, and reads the page
 * title when the activity asks for a title update.
 */
package com.welderel;

import android.webkit.WebView;

import com.welderel.utils.StringUtils;

class PageFinishedRunnable implements Runnable {
    final NoWebAppWebViewClient client;
    final WebView view;

    PageFinishedRunnable(NoWebAppWebViewClient _client, WebView _view) {
        client = _client;
        view = _view;
    }

    @Override
    public void run() {
        // Drops stale posts from a view that has since been replaced or cleared.
        if (view == null || view != client.noWebAppActivity.webView)
            return;

        if (client.noWebAppActivity.shouldUpdateTitle()) {
            final String pageTitle = view.getTitle();

            if (StringUtils.isNotEmpty(pageTitle)) {
            }
        }
    }
}
