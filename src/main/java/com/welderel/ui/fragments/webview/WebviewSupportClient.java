/*
 * Amazon web view client that routes page events to a WebviewSupportBaseFragment. Errors go to the
 * fragment's error hook, link navigation goes to handleLinks, and HTTP auth challenges are
 * answered with stored credentials. Each finished page resets the fragment's auth counter, so
 * between two finished pages at most five credential replies are sent before the client gives up.
 */
package com.welderel.ui.fragments.webview;

import android.graphics.Bitmap;

import com.amazon.android.webkit.AmazonHttpAuthHandler;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.welderel.SettingsManager;
import com.welderel.utils.DebugLog;

public class WebviewSupportClient extends AmazonWebViewClient {

    final WebviewSupportBaseFragment fragment;

    protected WebviewSupportClient(WebviewSupportBaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(AmazonWebView view, String url) {
        super.onPageFinished(view, url);
        fragment.mAuthRequestCounter = 0;
    }

    @Override
    public void onPageStarted(AmazonWebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(AmazonWebView view, int errorCode, String description, String failingUrl) {
        // When the fragment hook returns false, as both defaults do, the client's default error
        // handling runs.
        if (!fragment.handleWebClientOnReceivedError(view, errorCode, description, failingUrl)) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(AmazonWebView view, AmazonHttpAuthHandler handler, String host, String realm) {
        // Hosts in mTrustedHosts count here. A reply is sent only if the handler allows stored
        // credentials and fewer than five replies have gone out since the last finished page.
        boolean authenticatedHost = fragment.verifyHostForAuth(host, true);
        if (authenticatedHost && handler.useHttpAuthUsernamePassword() && fragment.mAuthRequestCounter < 5) {
            fragment.mAuthRequestCounter++;
            SettingsManager sm = SettingsManager.getInstance(view.getContext());
            handler.proceed(sm.getAuthIdentifier(), sm.getPassword());
        } else {
            DebugLog.logDebug(fragment.getFragmentTag(), "not authenticated, not retrying");
            // Credentials are invalidated only when the host also matches the environment host
            // itself. Exhausting the five replies on the environment host clears them, while a
            // failure on another host in mTrustedHosts does not.
            boolean mainDomainHostAuthFailure = authenticatedHost && fragment.verifyHostForAuth(host, false);
            fragment.handleOnReceivedHttpAuthRequestNoRetry(mainDomainHostAuthFailure);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(AmazonWebView view, String url) {
        // A link the fragment handles returns true and stops the load; otherwise the default
        // decision applies.
        return fragment.handleLinks(url) || super.shouldOverrideUrlLoading(view, url);
    }

}
