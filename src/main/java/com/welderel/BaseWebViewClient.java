package com.welderel;

import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welderel.utils.DebugLog;

public class BaseWebViewClient extends WebViewClient {
    final WebViewBaseActivity activity;

    protected BaseWebViewClient(WebViewBaseActivity inactivity) {
        activity = inactivity;
    }

    /**
     * Reset the authentication retry count when the page is loaded.
     *
     * @param webview Holds the page.
     * @param url     The url of the loaded page.
     */
    @Override
    public void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);

        activity.retryCount = 0;
    }


    @Override
    public void onPageStarted(WebView webview, String url, Bitmap b) {
        super.onPageStarted(webview, url, b);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // When handleLoadError returns true, the default error handling is skipped.
        if (!activity.handleLoadError(view, errorCode, description, failingUrl)) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Handle an authentication request.
     *
     * @param view    The view.
     * @param handler The authentication handler.
     * @param host    The host to authenticate with.
     * @param realm   The realm to authenticate with.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        boolean bCanCancel = true;

        // Credentials go only to hosts accepted by isInternalUrl with true, when the handler
        // allows stored credentials, and at most five times until a finished page resets
        // retryCount.
        boolean isTrusted = activity.isInternalUrl(host, true);

        if (isTrusted && handler.useHttpAuthUsernamePassword()
                && ((WebViewBaseActivity) activity).retryCount < 5) {
            ((WebViewBaseActivity) activity).retryCount++;

            AppSettings settings = AppSettings.getInstance(view.getContext());

            handler.proceed(settings.getAuthIdentifier(), settings.getPassword());
        } else {
            DebugLog.logDebug(activity.tag, "not authenticated, not retrying");

            // Cancel is allowed only when the host passes both isInternalUrl checks.
            if (!isTrusted || !activity.isInternalUrl(host, false)) {
                bCanCancel = false;
            }

            activity.handleNotAuthenticated(bCanCancel);
        }
    }

    /**
     * Handle the clicked url.
     *
     * @param view The web view of the current page.
     * @param url  The url of the clicked item.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // When handleTelLink accepts the url, the web view does not load it.
        if (activity.handleTelLink(url)) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
