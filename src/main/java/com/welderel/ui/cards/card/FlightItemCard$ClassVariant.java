package com.welderel.ui.cards.card;

import android.content.Context;
import android.view.View;

import com.galletix.schemas.itinerary.Flight2;
import com.welderel.utils.variant.WmVariant;

public interface FlightItemCard$ClassVariant extends WmVariant {
    /**
     * Receives the owning card along with the flight and a one-day span in milliseconds.
     */
    void populateActionItems(Context context, View bar, Flight2 item, long oneDayMillis, FlightItemCard card);

}
