package com.welderel.ui.fragments.webview;

import android.view.ViewGroup;

class SupportHidePageRunnable implements Runnable {
    final SupportWebViewClient client2;
    final String url;

    SupportHidePageRunnable(SupportWebViewClient client2, String url) {
        this.client2 = client2;
        this.url = url;
    }

    @Override
    public void run() {
        // The progress bar is hidden for every finished page, closing or not.
        if (this.client2.fragment3.getActivity() != null) {
            this.client2.fragment3.getActivity().setProgressBarVisibility(false);
        }
        // Pages signalling the browser should close tear down the web view
        if (this.url.contains("?target=_closeBrowser") || this.url.endsWith("trips/close.ahtml") || this.url.endsWith("trips/closeOnDelete.ahtml")) {
            // Teardown order: stop, clear and free, detach from the parent, then destroy last.
            this.client2.fragment3.getWebView().stopLoading();
            this.client2.fragment3.getWebView().clearView();
            this.client2.fragment3.getWebView().freeMemory();
            ((ViewGroup) this.client2.fragment3.getWebView().getParent()).removeView(this.client2.fragment3.getWebView());
            this.client2.fragment3.getWebView().destroy();
            // With isReady set, the fragment is only marked finished; otherwise the activity goes
            // back at once.
            if (this.client2.fragment3.isReady) {
                this.client2.fragment3.isFinished = true;
            } else if (this.client2.fragment3.getActivity() != null) {
                this.client2.fragment3.getActivity().onBackPressed();
            }
        }
    }
}
