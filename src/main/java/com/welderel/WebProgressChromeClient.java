package com.welderel;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressChromeClient extends WebChromeClient {

    final WebViewActivity activity;

    WebProgressChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Handle a progress change in the web view browser.
     *
     * @param view     The web view.
     * @param progress The percentage of the progress.
     */
    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);

        // Progress is forwarded only while the activity is added, and the update is posted to its
        // handler.
        if (activity.isAdded()) {
            activity.getHandler().post(new ProgressUpdateTask(this, progress));
        }
    }
}
