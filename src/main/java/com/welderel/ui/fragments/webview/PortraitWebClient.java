/*
 * Standard WebView client that shows a "please wait" progress dialog when a page starts and
 * dismisses it when the page finishes, logging each url. Both steps are skipped when the fragment
 * has no root activity. Cancelling the dialog triggers a back press through
 * PortraitLoadCancelListener.
 */
package com.welderel.ui.fragments.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welderel.R;
import com.welderel.utils.DebugLog;

class PortraitWebClient extends WebViewClient {
    final WebviewSupportFragment fragment;

    PortraitWebClient(WebviewSupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        DebugLog.logDebug(fragment.getLogTag(), "WebView - OnPage Finished + url : " + url);
        if (fragment.getRootActivity() != null) {
            fragment.getRootActivity().dismissProgress();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        DebugLog.logDebug(fragment.getLogTag(), "WebView - OnPage started + url : " + url);
        if (fragment.getRootActivity() != null) {
            // A fresh cancel listener is made for each page start, so each dialog holds its own
            // reference back to this client.
            fragment.getRootActivity().showProgress(null, fragment.getString(R.string.please_wait),
                    new PortraitLoadCancelListener(this), true, false);
        }
    }
}
