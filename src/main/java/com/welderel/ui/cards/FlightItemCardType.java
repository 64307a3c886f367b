/*
 * Wires this card data type to its view: createView builds a CheckInCardPagerAdapter around this
 * instance.
 */
package com.welderel.ui.cards;

import com.welderel.ui.cards.card.Card;
import com.welderel.ui.cards.card.CardData;

public class FlightItemCardType extends CardData {

    @Override
    protected Card createView() {
        return new CheckInCardPagerAdapter(this);
    }

    @Override
    protected String getCardKey() {
        return "";
    }
}
