/*
 * Runs on the fragment's handler after a visible page finishes in the standard WebView. It hides
 * the progress bar when an activity is attached. On a close-page URL, it stops, clears, frees,
 * detaches and destroys the web view, then flags the fragment finished or presses back.
 */
package com.welderel.ui.fragments.webview;

import android.view.ViewGroup;

class SupportHidePageRunnable implements Runnable {
    final SupportWebViewClient client;
    final String url;

    SupportHidePageRunnable(SupportWebViewClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void run() {
        if (this.client.supportFragment.getActivity() != null) {
            this.client.supportFragment.getActivity().setProgressBarVisibility(false);
        }
        // Pages signalling the browser should close tear down the web view
        if (this.url.contains("?target=_closeBrowser") || this.url.endsWith("trips/close.ahtml") || this.url.endsWith("trips/closeOnDelete.ahtml")) {
            this.client.supportFragment.getWebView().stopLoading();
            this.client.supportFragment.getWebView().clearView();
            this.client.supportFragment.getWebView().freeMemory();
            ((ViewGroup) this.client.supportFragment.getWebView().getParent()).removeView(this.client.supportFragment.getWebView());
            this.client.supportFragment.getWebView().destroy();
            // With isReady set, the fragment is only marked finished; without it, and with no
            // activity, nothing further happens.
            if (this.client.supportFragment.isReady) {
                this.client.supportFragment.isFinished = true;
            } else if (this.client.supportFragment.getActivity() != null) {
                this.client.supportFragment.getActivity().onBackPressed();
            }
        }
    }
}
