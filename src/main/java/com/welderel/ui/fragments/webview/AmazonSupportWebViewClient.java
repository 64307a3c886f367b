/*
 * Drives page-load feedback for the fragment's AmazonWebView. When a page starts, it shows a
 * cancellable "please wait" dialog, and a posted runnable turns on the activity progress bar. When
 * a page finishes on a visible view, it dismisses the dialog and posts a runnable that may tear
 * the view down. URLs that the fragment claims through handleCustomUrl stop loading before the
 * superclass sees the start.
 */
package com.welderel.ui.fragments.webview;

import android.graphics.Bitmap;

import com.amazon.android.webkit.AmazonWebView;
import com.welderel.R;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.DebugLog;

public class AmazonSupportWebViewClient extends WebviewSupportClient {
    final WebviewSupportFragment supportFragment;

    public AmazonSupportWebViewClient(WebviewSupportFragment f) {
        super(f);
        this.supportFragment = f;
    }

    @Override
    public void onPageStarted(AmazonWebView view, String url, Bitmap favicon) {
        ((RootActivity) this.supportFragment.getActivity()).showProgress(null, this.supportFragment.getString(R.string.please_wait), new CancelBackListener(this), true, false);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(this.supportFragment.getFragmentTag(), "Start loading url: " + url);
        }
        if (this.supportFragment.handleCustomUrl(url)) {
            this.supportFragment.stopLoadingNowOrLater();
            return;
        }
        super.onPageStarted(view, url, favicon);
        this.supportFragment.getHandler().post(new ShowProgressRunnable(this));
    }

    @Override
    public void onPageFinished(AmazonWebView view, String url) {
        // Finish events are ignored while the view isn't shown, so neither the dismiss nor the
        // close-page check runs for them.
        if (this.supportFragment.getAmazonWebView().isShown()) {
            ((RootActivity) this.supportFragment.getActivity()).dismissProgress();
            super.onPageFinished(view, url);
            this.supportFragment.getHandler().post(new HidePageRunnable(this, url));
        }
    }
}
