/*
 * Builds and refreshes the home-screen card for one night of a hotel stay. getView inflates the
 * shared next-item layout, sets the get-directions title text and binds the hotel data. updateCard
 * stores the new HotelCardItem and binds again onto the base class's mainView.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galletix.schemas.itinerary.HotelItem;
import com.welderel.R;
import com.welderel.ui.cards.CardViewUtils;

import java.util.Date;

/**
 * Card for one night of a hotel stay: the hotel, its address and the check-in time.
 */
public class HotelItemCardView extends FlightCardBase {
    private HotelCardItem cardData;

    public HotelItemCardView(HotelCardItem data) {
        super(data);
        this.cardData = data;
    }

    private void bindViews(View cardView) {
        HotelItem hotel = this.cardData.itinerary;
        CardViewUtils.setTitleWithImage(hotel.getHotelName(), R.drawable.hotel, cardView);
        // Two steps: the check-in label and a literal %s form a pattern "<label>: %s". That
        // pattern and the night's start date then go to formatDateWithPattern.
        String strTitle = CardViewUtils.formatDateWithPattern(String.format("%s: %s", cardView.getContext().getString(R.string.check_in_text), "%s"), new Date(cardData.startTime), cardView.getContext());
        CardViewUtils.setNextItemLocationTime(strTitle, CardViewUtils.getLocationLabel(hotel.getLocation()), new Date(cardData.startTime), cardView.findViewById(R.id.card_item_next_location_fl));
    }

    @Override
    protected String getSimpleCardName() {
        return "HotelItemCard";
    }

    @Override
    protected View getView(Context context) {
        View cardView = LayoutInflater.from(context).inflate(R.layout.card_next_item_car, null);
        CardViewUtils.setTitleText(context.getString(R.string.text_get_directions), cardView);
        bindViews(cardView);
        return cardView;
    }

    @Override
    protected void updateCard(CardData data) {
        // The cast assumes every update for this card carries a HotelCardItem; any other CardData
        // throws ClassCastException.
        this.cardData = (HotelCardItem) data;
        bindViews(this.mainView);
    }
}
