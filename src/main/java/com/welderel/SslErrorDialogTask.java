/*
 * Shows, on the activity's handler, the dialog asking whether to continue after an SSL error. It
 * keeps the message and the SslErrorHandler. It passes itself to its three listeners both as owner
 * and as the expected pendingRunnable. The first of continue, cancel or back to clear that slot
 * settles the handler, and the others then do nothing.
 */
package com.welderel;

import android.app.AlertDialog;
import android.webkit.SslErrorHandler;

class SslErrorDialogTask implements Runnable { 
    
    final PageLifecycleClient client;
    final String message;
    final SslErrorHandler handler;
    
    SslErrorDialogTask(PageLifecycleClient clientArg, String messageArg, SslErrorHandler handlerArg) {
        super();
        this.client = clientArg;
        this.message = messageArg;
        this.handler = handlerArg;
    }

    @Override
    public void run() {
        // When the activity is being removed no dialog is shown and pendingRunnable stays set.
        if (!client.wizardActivity.isRemoving()) {
            AlertDialog.Builder decision = new AlertDialog.Builder(client.wizardActivity.getActivity());
            decision.setMessage(message)
            .setPositiveButton(R.string.dialog_button_continue, new SslDialogPositiveListener(this, this))
            .setNegativeButton(R.string.dialog_button_cancel, new SslDialogNegativeListener(this, this))
            .setOnCancelListener(new SslDialogCancelListener(this, this));
            AlertDialog dialog = decision.create();
            // Touching outside cannot close the dialog, leaving the two buttons and back as the
            // ways out.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

}
