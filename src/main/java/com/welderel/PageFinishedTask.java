/*
 * After a page loads, this hides the activity's progress bar and, for close pages, tears down the
 * web view entirely.
 */
package com.welderel;

import android.view.ViewGroup;

class PageFinishedTask implements Runnable {

    final String url;

    final WebPageClient client;

    PageFinishedTask(WebPageClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void run() {
        if (client.webActivity.getActivity() != null) {
            client.webActivity.getActivity().setProgressBarVisibility(false);

            // Close pages are recognised by a close-browser target query or by either of the two
            // trip close paths.
            if (url.contains("?target=_closeBrowser") ||
                    url.endsWith("trips/close.ahtml") ||
                    url.endsWith("trips/closeOnDelete.ahtml")) {
                client.webActivity.webView.stopLoading();
                client.webActivity.webView.clearView();
                client.webActivity.webView.freeMemory();

                ((ViewGroup) client.webActivity.webView.getParent()).removeView(client.webActivity.webView);

                // The view is detached from its parent before destroy, as WebView requires, and
                // the field is then nulled so nothing keeps the destroyed view.
                client.webActivity.webView.destroy();

                client.webActivity.webView = null;

                // A paused activity gets its pendingLoad flag set.
                if (client.webActivity.paused) {
                    client.webActivity.pendingLoad = true;
                }
            }
        }
    }
}
