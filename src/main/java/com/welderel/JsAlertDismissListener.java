/*
 * Completes a script alert() when its dialog closes, by cancelling the JsResult. This releases the
 * blocked script for every way the dialog can go away.
 */
package com.welderel;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertDismissListener implements DialogInterface.OnDismissListener {

    final ActivityChromeClient chromeClient;
    final JsResult result;

    JsAlertDismissListener(ActivityChromeClient chromeClientArg, JsResult resultArg) {
        super();
        this.chromeClient = chromeClientArg;
        this.result = resultArg;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        result.cancel();
    }

}
