/*
 * Builds a tracking name from the filters chosen in FiltersActivity. It then either saves and
 * finishes the activity, or, when no suffix was added, records a clear event and cancels.
 */
package com.welderel.hotelbooking;

import android.view.View;

import com.galletix.schemas.itinerary.Landmark;

class ApplyFiltersClickListener implements View.OnClickListener {

    final FiltersActivity activity;

    ApplyFiltersClickListener(FiltersActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each matching filter adds a suffix, so price plus location tracks as
        // "hotel_apply_Price_Location". Only price, stars and location add suffixes.
        StringBuffer buffer = new StringBuffer("hotel_apply");
        if (activity.filterOptions.filters.contains(HotelSearchProvider.Filter.PRICE_RANGE)){
            buffer.append("_Price");
        }
        if (activity.filterOptions.filters.contains(HotelSearchProvider.Filter.STARS_RANK)) {
            buffer.append("_Star");
        }
        if (activity.filterOptions.filters.contains(HotelSearchProvider.Filter.LOCATION)){
            buffer.append("_Location");
        } else if (!activity.landmarks.isEmpty()){
            // With no location filter, the first landmark becomes the default. This adds no
            // suffix, so it alone still takes the cancel branch.
            activity.filterOptions.landmark = (Landmark) activity.landmarks.get(0);
        }

        // no filter suffix appended means nothing is selected
        if (!"hotel_apply".equals(buffer.toString())){
            activity.trackScreen(buffer.toString());
            activity.saveAndFinish();
        } else {
            activity.trackScreen("hotel_clear_filters");
            activity.cancel();
        }
    }
}
