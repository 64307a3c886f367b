/*
 * Negative button of the share card's dismiss dialog; it only closes the dialog and leaves the
 * card in place.
 */
package com.welderel.ui.cards.card;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ShareTripCard owner;

    DismissDialogListener(ShareTripCard owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
