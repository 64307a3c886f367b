/*
 * Acts as both the click listener and the dismiss listener of the load-error dialog. A retry click
 * restarts the load, and a dismissal with no recorded retry finishes the root activity.
 */
package com.welderel.ui.fragments.webview;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.welderel.utils.StringUtils;

class ErrorRetryListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    final NoWebAppWebFragment fragment;
    /**
     * Set only once a retry has actually started, which is what stops onDismiss from closing the
     * activity.
     */
    private boolean retried;
    private final String url;

    public ErrorRetryListener(NoWebAppWebFragment fragment, String url) {
        this.fragment = fragment;
        this.retried = false;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only which == -1 retries; any other button leaves retried false, so the dismissal that
        // follows finishes the activity.
        if (which == -1) {
            WebView webView = fragment.getWebView();
            if (webView != null && !fragment.isRemoving()) {
                fragment.setLoadingState(false);
                fragment.onReset();
                // When the failing url differs from the page now shown, the failing url is loaded
                // fresh and history is cleared; otherwise the current page is reloaded.
                if (!StringUtils.isEmpty(url) && !url.equals(webView.getUrl())) {
                    webView.loadUrl(url);
                    webView.clearHistory();
                } else {
                    webView.reload();
                }

                retried = true;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!retried) {
            fragment.getRootActivity().finish();
        }
    }
}
