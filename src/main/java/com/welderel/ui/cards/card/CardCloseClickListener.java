/*
 * Forwards clicks on a card's close control to that card's onCloseCard.
 */
package com.welderel.ui.cards.card;

import android.view.View;

class CardCloseClickListener implements View.OnClickListener {
    final Card owner;

    CardCloseClickListener(Card card) {
        this.owner = card;
    }

    @Override
    public void onClick(View v) {
        this.owner.onCloseCard();
    }
}
