/*
 * Posted by FragmentChromeClient to push AmazonWebView load progress into the activity's progress
 * bar, skipping the update when no activity is attached.
 */
package com.welderel.ui.fragments.webview;

class ProgressRunnable implements Runnable {
    final FragmentChromeClient client;
    final int progress;

    ProgressRunnable(FragmentChromeClient client, int progress) {
        this.client = client;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (this.client.fragment.getActivity() != null) {
            // Scaling maps the 0–100 page progress onto the activity's 0–10000 range; for example,
            // 80 becomes 8000.
            this.client.fragment.getActivity().setProgress(this.progress * 100);
        }
    }
}
