/*
 * Runs on the fragment's handler after a visible page finishes. It hides the activity progress
 * bar. When the URL marks a close page, it stops, clears, frees, detaches and destroys the
 * AmazonWebView, then either flags the fragment finished or presses back.
 */
package com.welderel.ui.fragments.webview;

import android.app.Activity;
import android.view.ViewGroup;

class HidePageRunnable implements Runnable {
    final AmazonSupportWebViewClient client;
    final String url;

    HidePageRunnable(AmazonSupportWebViewClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void run() {
        Activity activity = this.client.supportFragment.getActivity();
        if (activity != null) {
            activity.setProgressBarVisibility(false);
        }
        // Pages signalling the browser should close tear down the web view
        if (activity != null && (this.url.contains("?target=_closeBrowser") || this.url.endsWith("trips/close.ahtml") || this.url.endsWith("trips/closeOnDelete.ahtml"))) {
            this.client.supportFragment.getAmazonWebView().stopLoading();
            this.client.supportFragment.getAmazonWebView().clearView();
            this.client.supportFragment.getAmazonWebView().freeMemory();
            ((ViewGroup) this.client.supportFragment.getAmazonWebView().getParent()).removeView(this.client.supportFragment.getAmazonWebView());
            this.client.supportFragment.getAmazonWebView().destroy();
            // When isReady is set, only isFinished is raised and no back press is made here.
            if (this.client.supportFragment.isReady) {
                this.client.supportFragment.isFinished = true;
            } else {
                activity.onBackPressed();
            }
        }
    }
}
