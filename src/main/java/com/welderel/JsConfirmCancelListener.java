/*
 * Cancel button of the script confirm dialog. Cancelling the JsResult makes the page's confirm()
 * return false and releases the waiting script.
 */
package com.welderel;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener {

    final ActivityChromeClient chromeClient;
    final JsResult result;

    JsConfirmCancelListener(ActivityChromeClient chromeClientArg, JsResult resultArg) {
        super();
        this.chromeClient = chromeClientArg;
        this.result = resultArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }

}
