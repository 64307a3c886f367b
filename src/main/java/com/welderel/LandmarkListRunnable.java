/*
 * Fills the Yelp activity's cityPicker with the given landmarks. It then opens an
 * AutoCompleteDialog over that picker, with the activity as owner and listener, titled with the
 * landmark-selection string.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Landmark;
import com.welderel.ui.AutoCompleteDialog;
import com.welderel.ui.TextItem;

import java.util.ArrayList;
import java.util.List;

class LandmarkListRunnable implements Runnable {
    final  YelpActivity activity;
    final List landmarks;
    LandmarkListRunnable(YelpActivity yelpActivity,List landmarks) {
        this.activity = yelpActivity;
        this.landmarks = landmarks;
    }

    @Override
    public void run() {
        List<TextItem> items = new ArrayList<TextItem>();
        for(Object l : landmarks) {
            // The list is raw, so each element is cast to Landmark; an element of any other type
            // throws ClassCastException.
            items.add((Landmark)l);
        }
        activity.cityPicker.setItems(items);
        new AutoCompleteDialog(activity,activity.cityPicker,activity,activity.getString(R.string.hotel_booking_select_landmarks)).show();
    }
}
