/*
 * Handles the SSL dialog being backed out of. If this task still owns the activity's
 * pendingRunnable, it frees the slot and cancels the SSL request unless the activity is being
 * removed.
 */
package com.welderel;

import android.content.DialogInterface;

class SslDialogCancelListener implements DialogInterface.OnCancelListener {

    final SslErrorDialogTask owner;
    final Runnable task;

    SslDialogCancelListener(SslErrorDialogTask ownerArg, Runnable taskArg) {
        super();
        this.owner = ownerArg;
        this.task = taskArg;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (owner.client.wizardActivity.pendingRunnable.compareAndSet(task, null)) {
            if (!owner.client.wizardActivity.isRemoving()) {
                owner.handler.cancel();
            }
        }
    }

}
