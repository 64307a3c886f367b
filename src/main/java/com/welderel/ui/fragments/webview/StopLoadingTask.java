/*
 * Runnable that stops the fragment's current page load; stopLoadingNowOrLater posts it to the
 * fragment's handler when called from another thread.
 */
package com.welderel.ui.fragments.webview;

class StopLoadingTask implements Runnable {
    final WebviewSupportBaseFragment fragment;

    StopLoadingTask(WebviewSupportBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.tryStopLoading();
    }
}
