/*
 * Posted to the UI thread by showErrorDialog: hides any progress dialog first, then shows the
 * prepared alert.
 */
package com.welderel.share;

import android.app.AlertDialog;

class ShowDialogTask implements Runnable {

    final SocialShareSupport host;
    final AlertDialog dialog;

    ShowDialogTask(SocialShareSupport host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        host.hideProgress();
        dialog.show();
    }
}
