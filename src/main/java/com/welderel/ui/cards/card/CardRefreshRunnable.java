/*
 * Runs one refresh of a card, clears the card's pending runnable, then asks the card to schedule
 * its next refresh, in that order.
 */
package com.welderel.ui.cards.card;

class CardRefreshRunnable implements Runnable {
    final Card owner;

    CardRefreshRunnable(Card card) {
        this.owner = card;
    }

    @Override
    public void run() {
        this.owner.doRefresh();
        this.owner.lastRunnable = null;
        this.owner.startRefreshSchedule();
    }
}
