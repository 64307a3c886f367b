package com.welderel.ui.cards.card;

import android.view.View;

/**
 * A click on the no-upcoming-trips card's add-to-contacts button opens that card's approval dialog.
 */
class AddToContactsClickListener implements View.OnClickListener {
    final NoUpcomingTripsCard card;

    AddToContactsClickListener(NoUpcomingTripsCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        card.showApprovalDialog();
    }
}
