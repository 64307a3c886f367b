/*
 * Continue button of the SSL dialog. If this task still owns pendingRunnable, it frees the slot
 * and, unless the activity is being removed, tells the handler to proceed despite the certificate
 * error.
 */
package com.welderel;

import android.content.DialogInterface;

class SslDialogPositiveListener implements DialogInterface.OnClickListener {

    final SslErrorDialogTask owner;
    final Runnable task;

    SslDialogPositiveListener(SslErrorDialogTask ownerArg, Runnable taskArg) {
        super();
        this.owner = ownerArg;
        this.task = taskArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.client.wizardActivity.pendingRunnable.compareAndSet(task, null)) {
            if (!owner.client.wizardActivity.isRemoving()) {
                owner.handler.proceed();
            }
        }
    }

}
