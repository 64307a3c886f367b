/*
 * Standard-WebView counterpart of the Amazon client, adding null-activity guards. A page start
 * shows a cancellable wait dialog and, unless the fragment claims the URL, posts a runnable that
 * shows the progress bar. A visible finish dismisses the dialog, runs the base auth-counter reset
 * and posts the close-page check.
 */
package com.welderel.ui.fragments.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.welderel.R;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.DebugLog;

public class SupportWebViewClient extends BaseWebViewClient {
    final WebviewSupportFragment supportFragment;

    public SupportWebViewClient(WebviewSupportFragment f) {
        super(f);
        this.supportFragment = f;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The activity can be null once the fragment is detached, so the dialog is skipped then
        // rather than casting null.
        if (this.supportFragment.getActivity() != null) {
            ((RootActivity) this.supportFragment.getActivity()).showProgress(null, this.supportFragment.getString(R.string.please_wait), new SupportCancelListener(this), true, false);
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(this.supportFragment.getFragmentTag(), "Start loading url: " + url);
        }
        // A claimed URL returns early, so the base onPageStarted and the progress-bar runnable are
        // both skipped.
        if (this.supportFragment.handleCustomUrl(url)) {
            this.supportFragment.stopLoadingNowOrLater();
            return;
        }
        super.onPageStarted(view, url, favicon);
        this.supportFragment.getHandler().post(new SupportShowProgressRunnable(this));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Finish events for a hidden web view leave the dialog and the auth counter untouched.
        if (this.supportFragment.getWebView().isShown()) {
            if (this.supportFragment.getActivity() != null) {
                ((RootActivity) this.supportFragment.getActivity()).dismissProgress();
            }
            super.onPageFinished(view, url);
            this.supportFragment.getHandler().post(new SupportHidePageRunnable(this, url));
        }
    }
}
