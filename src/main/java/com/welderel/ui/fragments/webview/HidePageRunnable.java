package com.welderel.ui.fragments.webview;

import android.app.Activity;
import android.view.ViewGroup;

class HidePageRunnable implements Runnable {
    final AmazonSupportWebViewClient client2;
    final String url;

    HidePageRunnable(AmazonSupportWebViewClient client2, String url) {
        this.client2 = client2;
        this.url = url;
    }

    @Override
    public void run() {
        Activity activity = this.client2.fragment2.getActivity();
        if (activity != null) {
            // The progress bar is hidden for every finished page, closing or not.
            activity.setProgressBarVisibility(false);
        }
        // Pages signalling the browser should close tear down the web view
        if (activity != null && (this.url.contains("?target=_closeBrowser") || this.url.endsWith("trips/close.ahtml") || this.url.endsWith("trips/closeOnDelete.ahtml"))) {
            // Teardown order: stop, clear and free, detach from the parent, then destroy last.
            this.client2.fragment2.getAmazonWebView().stopLoading();
            this.client2.fragment2.getAmazonWebView().clearView();
            this.client2.fragment2.getAmazonWebView().freeMemory();
            ((ViewGroup) this.client2.fragment2.getAmazonWebView().getParent()).removeView(this.client2.fragment2.getAmazonWebView());
            this.client2.fragment2.getAmazonWebView().destroy();
            // With isReady set, the fragment is only marked finished; otherwise the activity goes
            // back at once.
            if (this.client2.fragment2.isReady) {
                this.client2.fragment2.isFinished = true;
            } else {
                activity.onBackPressed();
            }
        }
    }
}
