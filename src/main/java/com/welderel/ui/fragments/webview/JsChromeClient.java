/*
 * Chrome client for the standard WebView. It replaces JavaScript confirm() with a native
 * AlertDialog titled with the page URL, and forwards load progress to the activity through a
 * posted JsProgressRunnable.
 */
package com.welderel.ui.fragments.webview;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class JsChromeClient extends WebChromeClient {
    final WebviewSupportFragment fragment;

    JsChromeClient(WebviewSupportFragment f) {
        this.fragment = f;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(this.fragment.getActivity()).setTitle(url).setMessage(message).setPositiveButton(android.R.string.ok, new JsConfirmListener(this, result)).setNegativeButton(android.R.string.cancel, new JsCancelListener(this, result)).create().show();
        // Returning true tells the WebView that this dialog owns the result. One of the two button
        // listeners then confirms or cancels it.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        this.fragment.getHandler().post(new JsProgressRunnable(this, newProgress));
    }
}
