/*
 * Forwards every click on the view it is attached to to the owning card's onCardClick.
 */
package com.welderel.ui.cards.card;

import android.view.View;

class CardClickListener implements View.OnClickListener {
    final Card owner;

    CardClickListener(Card card) {
        this.owner = card;
    }

    @Override
    public void onClick(View v) {
        this.owner.onCardClick();
    }
}
