package com.welderel.ui.fragments.webview;

import android.app.Activity;

class ShowProgressRunnable implements Runnable {
    final AmazonSupportWebViewClient client2;

    ShowProgressRunnable(AmazonSupportWebViewClient client2) {
        this.client2 = client2;
    }

    @Override
    public void run() {
        Activity activity = this.client2.fragment2.getActivity();
        // Posted, so the fragment may be detached when this runs; then nothing happens.
        if (activity != null) {
            activity.setProgressBarVisibility(true);
        }
    }
}
