/*
 * Shows reservation details for the selected car; it reuses details already stored on the car and
 * otherwise asks the activity to request them.
 */
package com.welderel.carbooking;

import android.view.View;

import com.galletix.carbooking.CarAvailability;
import com.galletix.carbooking.CarBookingData;

class ReservationClickListener implements View.OnClickListener {
    final CarBookingReservationActivity activity;

    ReservationClickListener(CarBookingReservationActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View button) {
        // The activity's controller must be a CarBookingData that holds a selected car; otherwise
        // this cast or the getCarReservationDetails call throws.
        CarBookingData bookingData = (CarBookingData) activity.controller;
        CarAvailability car = bookingData.getSelectedCar();
        // Details already fetched are shown; otherwise requestReservationDetails requests them.
        if (car.getCarReservationDetails() != null) {
            activity.openReservationDetails(car.getCarReservationDetails());
        } else {
            activity.requestReservationDetails();
        }
    }

}
