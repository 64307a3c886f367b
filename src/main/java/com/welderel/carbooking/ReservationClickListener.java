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
        // The controller must be a CarBookingData with a selected car; otherwise the cast or the
        // next call fails.
        CarBookingData bookingData = (CarBookingData) activity.controller;
        CarAvailability car = bookingData.getSelectedCar();
        // No request is sent without reservation details, and the action bar is reset instead.
        if (car.getCarReservationDetails() != null) {
            activity.sendRequest(car.getCarReservationDetails());
        } else {
            activity.resetActionBar();
        }
    }

}
