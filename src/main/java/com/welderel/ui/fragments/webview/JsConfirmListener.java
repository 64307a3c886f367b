/*
 * Positive-button handler for the JavaScript confirm dialog. It confirms the stored JsResult, so
 * the page's confirm() call returns true.
 */
package com.welderel.ui.fragments.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmListener implements DialogInterface.OnClickListener {
    final JsChromeClient client;
    final JsResult result;

    JsConfirmListener(JsChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
}
