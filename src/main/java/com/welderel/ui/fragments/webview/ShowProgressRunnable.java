/*
 * Posted by AmazonSupportWebViewClient after a page start it didn't intercept. It turns on the
 * activity's progress bar, or does nothing when the fragment has no activity.
 */
package com.welderel.ui.fragments.webview;

import android.app.Activity;

class ShowProgressRunnable implements Runnable {
    final AmazonSupportWebViewClient client;

    ShowProgressRunnable(AmazonSupportWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        Activity activity = this.client.supportFragment.getActivity();
        if (activity != null) {
            activity.setProgressBarVisibility(true);
        }
    }
}
