/*
 * UI variant supplying the calendar-upgrade intent, the card data class for an optional promo
 * card, and a test of whether a card is a promo card.
 */
package com.welderel.utils.variant.variants;

import android.content.Context;
import android.content.Intent;

import com.welderel.ui.cards.card.Card;
import com.welderel.ui.cards.card.CardData;
import com.welderel.utils.variant.WmVariant;

public interface UIVariant extends WmVariant {
	Intent getCalUpgradeNotification(Context ctxt);
	Class<? extends CardData> getOptionalPromoCardCardDataClass();

	boolean isPromoCard(final Card card);
}
