/*
 * Plain WebViewClient that hands link, error and HTTP-auth decisions to the owning fragment. Auth
 * requests are answered with the identifier and password from SettingsManager. Each attempt is
 * counted in the fragment's mAuthRequestCounter, and each finished page resets that counter to
 * zero. Stored credentials are therefore tried at most five times between finishes, after which
 * the fragment is told not to retry.
 */
package com.welderel.ui.fragments.webview;

import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welderel.SettingsManager;
import com.welderel.utils.DebugLog;

public class BaseWebViewClient extends WebViewClient {
    final WebviewSupportBaseFragment fragment;

    protected BaseWebViewClient(WebviewSupportBaseFragment f) {
        this.fragment = f;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Resetting here gives the next page a fresh budget of credential attempts.
        this.fragment.mAuthRequestCounter = 0;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView that the fragment took the URL, so the WebView doesn't
        // load it itself.
        return this.fragment.handleLinks(url) ? true : super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The default error handling runs only when the fragment reports that it left the error
        // unhandled.
        if (!this.fragment.handleWebClientOnReceivedError(view, errorCode, description, failingUrl)) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        boolean verifyHostForAuth = this.fragment.verifyHostForAuth(host, true);
        // Stored credentials are offered at most 5 times per page load
        if (!verifyHostForAuth || !handler.useHttpAuthUsernamePassword() || this.fragment.mAuthRequestCounter >= 5) {
            DebugLog.logDebug(this.fragment.getFragmentTag(), "not authenticated, not retrying");
            // The fragment receives true only when the host passes verifyHostForAuth with both
            // true and false. A host that fails the first check always yields false.
            this.fragment.handleOnReceivedHttpAuthRequestNoRetry(verifyHostForAuth && this.fragment.verifyHostForAuth(host, false));
            return;
        }
        // The counter rises before the credentials are sent. For example, a counter of 4 becomes 5
        // and the credentials go out; the next request sees 5 >= 5 and stops.
        this.fragment.mAuthRequestCounter++;
        SettingsManager sm = SettingsManager.getInstance(view.getContext());
        handler.proceed(sm.getAuthIdentifier(), sm.getPassword());
    }
}
