/*
 * Opens the booking details for the tapped result: the car is recorded as selected on the
 * activity's shared bookingData, which then goes to CarBookingDetailsActivity under the "car"
 * extra.
 */
package com.welderel.carbooking;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galletix.carbooking.CarAvailability;

class ResultsItemClickListener implements AdapterView.OnItemClickListener {
    final CarResultsActivity activity;

    ResultsItemClickListener(CarResultsActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The car is read from the list's current adapter, so position refers to the order the
        // list shows right now; a null item opens nothing.
        CarAvailability car = (CarAvailability) activity.listView.getAdapter().getItem(
                position);
        if (car != null) {
            activity.bookingData.setSelectedCar(car);
            Intent intent = new Intent(activity, CarBookingDetailsActivity.class);
            intent.putExtra("car", activity.bookingData);
            activity.startActivity(intent);

            activity.trackEvent("CarBookingDetails");
        }
    }
}
