/*
 * Takes the city picked from a search and, when it is not null, hides the keyboard, moves the
 * caret to the start and passes the city to the activity.
 */
package com.welderel.hotelbooking;

import com.galletix.weather.CityRecord;
import com.welderel.base.ResultCallback;

class CityCallback implements ResultCallback<CityRecord> {

    final HotelBookingActivity activity;

    CityCallback(HotelBookingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean on) {

    }

    @Override
    public void onResult(CityRecord result) {

        if (result != null) {
            activity.hideKeyboard();
            activity.locationTextView.setSelection(0,0);
            activity.onItemSelected(result);
        }
    }
}
