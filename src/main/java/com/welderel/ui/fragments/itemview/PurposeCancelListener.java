/*
 * Cancel-button handler for the purpose dialog; it only dismisses, so the choice made in the
 * dialog is not sent.
 */
package com.welderel.ui.fragments.itemview;

import android.content.DialogInterface;

class PurposeCancelListener implements DialogInterface.OnClickListener {

    final PurposeClickListener owner;

    PurposeCancelListener(PurposeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
