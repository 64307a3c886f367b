package com.welderel.ui.cards.card;

/**
 * A feedback banner card; subclasses choose the banner art and build the view.
 */
public abstract class FeedbackBaseCard extends Card {

	public FeedbackBaseCard(CardData cardData) {
		super(cardData);
	}

	protected abstract int getImageVariant(boolean isGold);

	@Override
	protected void doRefresh() {
		// nothing to refresh
	}

	@Override
	protected long getRefreshDelay() {
		return 0L;
	}

	@Override
	protected String getSimpleCardName() {
		return "FeedBackCard";
	}
}
