package com.welderel.ui.fragments.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.welderel.R;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.DebugLog;

public class SupportWebViewClient extends BaseWebViewClient {
    final WebviewSupportFragment fragment3;

    public SupportWebViewClient(WebviewSupportFragment f) {
        super(f);
        this.fragment3 = f;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only the wait dialog depends on an attached activity; URL handling below still runs.
        if (this.fragment3.getActivity() != null) {
            ((RootActivity) this.fragment3.getActivity()).showProgress(null, this.fragment3.getString(R.string.please_wait), new SupportCancelListener(this), true, Boolean.valueOf(false));
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(this.fragment3.getFragmentTag(), "Start loading url: " + url);
        }
        // A custom URL stops the load and skips the base start handling and the progress bar.
        if (this.fragment3.handleCustomUrl(url)) {
            this.fragment3.stopLoadingNowOrLater();
            return;
        }
        super.onPageStarted(view, url, favicon);
        this.fragment3.getHandler().post(new SupportShowProgressRunnable(this));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only a shown web view gets the dialog dismissed, the base handling run and the progress
        // bar hidden.
        if (this.fragment3.getWebView().isShown()) {
            if (this.fragment3.getActivity() != null) {
                ((RootActivity) this.fragment3.getActivity()).dismissProgress();
            }
            super.onPageFinished(view, url);
            this.fragment3.getHandler().post(new SupportHidePageRunnable(this, url));
        }
    }
}
