package com.welderel.ui.cards.card;

import android.view.View;

/**
 * A click on the no-upcoming-trips card opens that card's approval dialog.
 */
class CardClickListener implements View.OnClickListener {
    final NoUpcomingTripsCard card;

    CardClickListener(NoUpcomingTripsCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        card.showApprovalDialog();
    }
}
