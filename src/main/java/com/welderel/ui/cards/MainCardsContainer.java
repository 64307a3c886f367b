/*
 * Invisible root card that only parents the top-level cards. It has no view, a refresh delay of
 * zero, and empty update and refresh methods, so all visible work happens in its children.
 */
package com.welderel.ui.cards;

import android.content.Context;
import android.view.View;

import com.welderel.ui.cards.card.Card;
import com.welderel.ui.cards.card.CardData;

public final class MainCardsContainer extends Card {

	public MainCardsContainer(CardData cardData) {
		super(cardData);
	}

	@Override
	protected long getRefreshDelay() {
		return 0;
	}

	@Override
	protected String getSimpleCardName() {
		return "MainCardsContainer";
	}

	@Override
	protected void updateCard(CardData cardData) {
	}

	@Override
	protected View getView(Context context) {
		return null;
	}

	@Override
	protected void doRefresh() {
		
	}

}
