/*
 * Forwards AmazonWebView load progress through the fragment's handler as a ProgressRunnable. The
 * activity progress bar is therefore updated in a posted task rather than inside the callback.
 */
package com.welderel.ui.fragments.webview;

import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebView;

class FragmentChromeClient extends AmazonWebChromeClient {
    final WebviewSupportFragment fragment;

    FragmentChromeClient(WebviewSupportFragment f) {
        this.fragment = f;
    }

    @Override
    public void onProgressChanged(AmazonWebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        this.fragment.getHandler().post(new ProgressRunnable(this, newProgress));
    }
}
