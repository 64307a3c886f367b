/*
 * Cancel-button handler for a dialog. It reports the click through the card's doReport, prefixed
 * with the class name, and then cancels the dialog.
 */
package com.welderel.ui.cards.card;

import android.content.DialogInterface;

class ContactDialogCancelListener implements DialogInterface.OnClickListener {
    final NoUpcomingTripsCard card;

    ContactDialogCancelListener(NoUpcomingTripsCard card) {
        this.card = card;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        card.doReport(getClass().getSimpleName() + "- CLICK WELDEREL TO CONTACT DIALOG - CANCEL");
        dialog.cancel();
    }
}
