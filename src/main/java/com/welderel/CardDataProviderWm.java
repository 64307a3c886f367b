/*
 * Supplies the home screen's card data from a list of itineraries, answers true to the
 * missing-accommodations check, and appends a what's-new card to the list being built through the
 * base class's null-checked helper.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.home.CardDataProvider;
import com.welderel.home.card.CardData;
import com.welderel.ui.cards.WhatsNewCard;
import com.welderel.utils.LoadedInRuntime;

import java.util.ArrayList;
import java.util.List;

public class CardDataProviderWm extends CardDataProvider implements
		LoadedInRuntime {

	public CardDataProviderWm(List<Itinerary> itins) {
		super(itins);
	}

    @Override
    public boolean evalMissingAccommodationsCard() {
        return true;
    }

	@Override
	public void createWhatsNewCard(ArrayList<CardData> cardsList) {
		addCardDataIfNotNull(cardsList, new WhatsNewCard());
	}

}
