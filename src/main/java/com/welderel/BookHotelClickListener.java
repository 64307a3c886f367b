/*
 * Click handler that starts the hotel booking screen for the current trip, waiting for a result
 * under request code 1, and sends a report event.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.hotelbooking.HotelBookingIntents;

class BookHotelClickListener implements View.OnClickListener {
    final DailyPlanActivityVariant variant;
    final DailyPlanActivity activity;

    BookHotelClickListener(DailyPlanActivityVariant variant, DailyPlanActivity activity) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Itinerary trip = activity.getTrip();
        if (trip != null) {
            Intent intent = HotelBookingIntents.newBookingIntent(activity.getBaseActivity());
            HotelBookingIntents.putBookingData(intent, trip.getId());
            // CLEAR_TOP reuses a booking screen already in the task and closes any activities
            // above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 1);
            activity.callReport("BookHotel");
        }
    }

}
