/*
 * Forwards clicks on a card's action bar to that card's onActionBarClick.
 */
package com.welderel.ui.cards.card;

import android.view.View;

class CardActionBarClickListener implements View.OnClickListener {
    final Card owner;

    CardActionBarClickListener(Card card) {
        this.owner = card;
    }

    @Override
    public void onClick(View v) {
        this.owner.onActionBarClick();
    }
}
