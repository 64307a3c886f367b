package com.welderel.ui.fragments.webview;

class SupportShowProgressRunnable implements Runnable {
    final SupportWebViewClient client2;

    SupportShowProgressRunnable(SupportWebViewClient client2) {
        this.client2 = client2;
    }

    @Override
    public void run() {
        // Runs later via the handler, so the fragment may have detached.
        if (this.client2.fragment3.getActivity() != null) {
            this.client2.fragment3.getActivity().setProgressBarVisibility(true);
        }
    }
}
