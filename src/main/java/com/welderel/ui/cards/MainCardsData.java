/*
 * Card data for the root container; building its view produces a MainCardsContainer bound to this
 * data.
 */
package com.welderel.ui.cards;

import com.welderel.ui.cards.card.Card;
import com.welderel.ui.cards.card.CardData;

public final class MainCardsData extends CardData {

	@Override
	protected Card createView() {
		return  new MainCardsContainer(this);
	}

	@Override
	protected String getCardKey() {
		return "";
	}

}
