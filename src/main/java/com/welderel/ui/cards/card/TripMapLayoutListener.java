/*
 * One-shot layout listener: on the first global layout it unregisters itself from the card view,
 * then attaches the card to the scroll view.
 */
package com.welderel.ui.cards.card;

import android.view.ViewTreeObserver;

import com.welderel.utils.IntentUtils;

class TripMapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final TripMapCard card;

	TripMapLayoutListener(TripMapCard card) {
		this.card = card;
	}

	@SuppressWarnings("deprecation")
	public void onGlobalLayout() {
		IntentUtils.removeLayoutListener(card.cardView, this);
		card.attachToScrollView();
	}
}
