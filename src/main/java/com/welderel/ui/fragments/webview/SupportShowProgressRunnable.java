/*
 * Posted by SupportWebViewClient when a page starts, to show the activity's progress bar once the
 * start callback has returned.
 */
package com.welderel.ui.fragments.webview;

class SupportShowProgressRunnable implements Runnable {
    final SupportWebViewClient client;

    SupportShowProgressRunnable(SupportWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (this.client.supportFragment.getActivity() != null) {
            this.client.supportFragment.getActivity().setProgressBarVisibility(true);
        }
    }
}
