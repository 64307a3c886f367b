/*
 * Click handler that opens the car search screen for the activity's current trip and sends a
 * report event.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.carbooking.CarSearchActivity;

class BookCarClickListener implements View.OnClickListener {
    final DailyPlanActivityVariant variant;
    final DailyPlanActivity activity;

    BookCarClickListener(DailyPlanActivityVariant variant, DailyPlanActivity activity) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Itinerary trip = activity.getTrip();
        // With no trip loaded, a click does nothing: no screen opens and no report is sent.
        if (trip != null) {
            Intent intent = new Intent(activity.getBaseActivity(), CarSearchActivity.class);
            // The search screen receives only the trip id, under the SUGGESTION_KEY_TRIP extra.
            intent.putExtra("SUGGESTION_KEY_TRIP", trip.getId());
            activity.startActivity(intent);
            activity.callReport("MenuBookCar");
        }
    }

}
