/*
 * Negative-button handler for the JavaScript confirm dialog. It cancels the stored JsResult, so
 * the page's confirm() call returns false.
 */
package com.welderel.ui.fragments.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsCancelListener implements DialogInterface.OnClickListener {
    final JsChromeClient client;
    final JsResult result;

    JsCancelListener(JsChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.result.cancel();
    }
}
