/*
 * Shows a "please wait" progress dialog through the fragment's root activity whenever an Amazon
 * web view page starts, and dismisses it when the page finishes. Each url is logged under the
 * fragment's log tag, and cancelling the dialog goes back through AmazonLoadCancelListener.
 */
package com.welderel.ui.fragments.webview;

import android.graphics.Bitmap;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.welderel.R;
import com.welderel.utils.DebugLog;

class AmazonPortraitWebClient extends AmazonWebViewClient {
    final WebviewSupportFragment portraitFragment;

    AmazonPortraitWebClient(WebviewSupportFragment portraitFragment) {
        this.portraitFragment = portraitFragment;
    }

    @Override
    public void onPageFinished(AmazonWebView view, String url) {
        super.onPageFinished(view, url);
        DebugLog.logDebug(portraitFragment.getLogTag(), "WebView - OnPage Finished + url : " + url);
        portraitFragment.getRootActivity().dismissProgress();
    }

    @Override
    public void onPageStarted(AmazonWebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        DebugLog.logDebug(portraitFragment.getLogTag(), "WebView - OnPage started + url : " + url);
        // A new cancel listener is made for every page start, and it reaches the fragment through
        // this client's portraitFragment field.
        portraitFragment.getRootActivity().showProgress(null, portraitFragment.getString(R.string.please_wait), new AmazonLoadCancelListener(this), true, false);
    }
}
