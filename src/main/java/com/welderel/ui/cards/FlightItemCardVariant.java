/*
 * Flight card variant hook that adds only the directions action to the card's root view and does
 * not use the current time argument.
 */
package com.welderel.ui.cards;

import android.content.Context;
import android.view.View;

import com.galletix.schemas.itinerary.FlightType;
import com.welderel.ui.cards.card.FlightItemCard;

public class FlightItemCardVariant implements com.welderel.ui.cards.card.FlightItemCard.ClassVariant {

    @Override
    public void populateActionItems(Context context, View rootView, FlightType flight, long currentTime, final FlightItemCard flightItemCard) {

        flightItemCard.showDirectionsAction(context, rootView, flight);


    }


}
