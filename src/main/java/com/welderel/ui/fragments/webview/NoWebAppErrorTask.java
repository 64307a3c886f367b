/*
 * Shows the load-error dialog for a failed page in a NoWebAppWebFragment. It calls
 * setLoadingState(true) and blanks the web view. It then offers a refresh button wired to an
 * ErrorRetryListener, which also decides on dismissal whether the activity closes.
 */
package com.welderel.ui.fragments.webview;

import android.app.Dialog;
import android.webkit.WebView;

import com.welderel.R;
import com.welderel.ViewHelper;

class NoWebAppErrorTask implements Runnable {
    final NoWebAppWebFragment fragment;
    final WebView webView;
    final int errorCode;
    final String failingUrl;

    NoWebAppErrorTask(NoWebAppWebFragment fragment, WebView webView, int errorCode, String failingUrl) {
        this.fragment = fragment;
        this.webView = webView;
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }

    @Override
    public void run() {
        // Skips stale tasks whose web view is no longer the fragment's current one.
        if (webView != null && webView == fragment.getWebView()) {
            fragment.setLoadingState(true);

            try {
                // A failure while blanking the view is ignored, so the dialog is still shown.
                webView.clearView();
            } catch (Exception ignored) {
            }

            String message = fragment.getString(R.string.web_view_error_retrieve_details_message);
            // Error codes -6 and -2 pick the network-unavailable title, and any other code gets
            // the generic title.
            String title = errorCode == -6 || errorCode == -2
                    ? fragment.getString(R.string.web_view_error_retrieve_title_network_unavailable)
                    : fragment.getString(R.string.web_view_error_retrieve_title);

            // The same listener is passed as both the click and the dismiss handler, so on
            // dismissal it knows whether refresh was chosen.
            ErrorRetryListener retryListener = new ErrorRetryListener(fragment, failingUrl);
            Dialog dialog = ViewHelper.buildAlertDialog(fragment.getActivity(), retryListener, title, message,
                    fragment.getString(R.string.menu_refresh), retryListener, false);
            dialog.show();
        }
    }
}
