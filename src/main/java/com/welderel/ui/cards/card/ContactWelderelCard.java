package com.welderel.ui.cards.card;

public class ContactWelderelCard extends CardData {

    /**
     * Override to return a derived Card object with it's own view structure
     */
    @Override
    protected Card createView() {
        return new NoUpcomingTripsCard(this);
    }

    /**
     * Override to return a key that corresponds to the card's content.
     */
    @Override
    protected String getCardKey() {
        // Constant key, so every instance of this card has the same content key.
        return "";
    }
}
