/*
 * Narrows CardDataProvider for this variant: the missing-accommodations card and the what's-new
 * card are built here from fixed card types. Each card goes through addCardDataIfNotNull, whose
 * boolean result is returned.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.NotificationAction;
import com.welderel.ui.cards.CardDataProvider;
import com.welderel.ui.cards.FlightItemCardType;
import com.welderel.ui.cards.MissingAccommodationsCardData;
import com.welderel.ui.cards.card.CardData;
import com.welderel.utils.LoadedInRuntime;

import java.util.ArrayList;
import java.util.List;

public class TargetCardDataProvider extends CardDataProvider implements LoadedInRuntime {
    @Override
    protected boolean createMissingAccommodationsCard(List<CardData> data, Itinerary itinerary, NotificationAction notificationAction) {
        // The third argument is true exactly when no itinerary is given.
        return addCardDataIfNotNull(data, new MissingAccommodationsCardData(itinerary, notificationAction, itinerary == null));
    }

    @Override
    protected boolean createWhatsNewCard(ArrayList<CardData> data)
    {
    	// The what's-new slot is filled with a FlightItemCardType card.
    	return addCardDataIfNotNull(data, new FlightItemCardType());
    }

    public TargetCardDataProvider(List<Itinerary> trips) {
        super(trips);
    }
}
