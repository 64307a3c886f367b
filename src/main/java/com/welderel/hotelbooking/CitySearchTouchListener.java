/*
 * On any touch of the city field, clears the current city selection and resets the field text to
 * the select-city prompt.
 */
package com.welderel.hotelbooking;

import android.view.MotionEvent;
import android.view.View;

import com.welderel.R;
import com.welderel.ViewHelper;

class CitySearchTouchListener implements View.OnTouchListener{

    final HotelBookingActivity activity;

    CitySearchTouchListener(HotelBookingActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        activity.clearCitySelection();
        ViewHelper.setTextIfTextView(activity.locationTextView,activity.getString(R.string.select_city));
        // Returning false leaves the event unconsumed, so the view still handles the touch as
        // usual.
        return false;
    }
}
