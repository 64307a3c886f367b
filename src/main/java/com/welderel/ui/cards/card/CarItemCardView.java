/*
 * Renders the pick-up or drop-off side of a car rental. The title shows the rental company with
 * the car icon. The location block shows a labelled date, the matching location label and the time
 * for the chosen side. updateCard rebinds the existing view only when the rental's revision
 * changes.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galletix.schemas.itinerary.CarRental;
import com.welderel.R;
import com.welderel.ui.cards.CardViewUtils;

import java.util.Date;

public class CarItemCardView extends FlightCardBase {
    private CarItemCardData cardData;

    public CarItemCardView(CarItemCardData data) {
        super(data);
        this.cardData = data;
    }

    private void bindViews(View cardView) {
        CardViewUtils.setTitleWithImage(this.cardData.itinerary.getRentalCompany(), R.drawable.rent_car, cardView);
        CarRental item = this.cardData.itinerary;
        String strTitle;
        String locationLabel;
        Date time;
        if (this.cardData.isPickUp) {
            // The format keeps a literal %s: the label and "%s" give "<pick-up text>: %s", and
            // formatDateWithPattern then puts the pick-up date where the %s is.
            strTitle = CardViewUtils.formatDateWithPattern(String.format("%s: %s", new Object[]{cardView.getContext().getString(R.string.pick_up), "%s"}), item.getPickUpDateTime(), cardView.getContext());
            locationLabel = CardViewUtils.getLocationLabel(item.getPickupLocation());
            time = item.getPickUpDateTime();
        } else {
            // The drop-off branch mirrors pick-up, using the pick_off string with the drop-off
            // time and location.
            strTitle = CardViewUtils.formatDateWithPattern(String.format("%s: %s", new Object[]{cardView.getContext().getString(R.string.pick_off), "%s"}), item.getDropOffDateTime(), cardView.getContext());
            locationLabel = CardViewUtils.getLocationLabel(item.getDropOffLocation());
            time = item.getDropOffDateTime();
        }
        CardViewUtils.setNextItemLocationTime(strTitle, locationLabel, time, cardView.findViewById(R.id.card_item_next_location_fl));
    }

    @Override
    protected String getSimpleCardName() {
        return "CarItemCard";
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
        CarItemCardData newData = (CarItemCardData) data;
        // When revisions are equal, the old data is kept and the view is not touched.
        if (!this.cardData.itinerary.getRevision().equals(newData.itinerary.getRevision())) {
            this.cardData = newData;
            bindViews(this.mainView);
        }
    }
}
