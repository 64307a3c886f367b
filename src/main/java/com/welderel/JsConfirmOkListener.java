/*
 * OK button of the script confirm dialog. Confirming the JsResult makes the page's confirm()
 * return true and lets the waiting script continue.
 */
package com.welderel;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmOkListener implements DialogInterface.OnClickListener {

    final ActivityChromeClient chromeClient;
    final JsResult result;

    JsConfirmOkListener(ActivityChromeClient chromeClientArg, JsResult resultArg) {
        super();
        this.chromeClient = chromeClientArg;
        this.result = resultArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }

}
