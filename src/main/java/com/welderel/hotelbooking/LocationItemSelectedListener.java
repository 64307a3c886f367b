/*
 * Handles a location picked from the locations dialog and dismisses the dialog. If city, country
 * or state differs from the activity's current values, it copies them in, stores coordinates when
 * the address is valid, resets the city suggestion text and may show the rating prompt.
 */
package com.welderel.hotelbooking;

import android.content.DialogInterface;

import com.galletix.schemas.itinerary.Location;
import com.welderel.ui.ItemPickListener;
import com.welderel.utils.StringUtils;

class LocationItemSelectedListener implements ItemPickListener {

    final HotelBookingActivity activity;

    LocationItemSelectedListener(HotelBookingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemPicked(DialogInterface dialog, int position, Object item) {
        dialog.dismiss();
        Location selected = (Location) activity.locationsAdapter.getItem(position);
        // Picking the location that is already set changes nothing, not even the suggestion text.
        if (!(StringUtils.equalsNullSafe(activity.cityStr, selected.getCity()) &&
                StringUtils.equalsNullSafe(activity.mCountryId, selected.getCountryCode()) &&
                StringUtils.equalsNullSafe(activity.mState, selected.getStateOrProvince()))) {

            activity.cityStr = selected.getCity();
            activity.mCountryId = selected.getCountryCode();
            activity.mState = selected.getStateOrProvince();

            if (selected.isValidAddress()){
                activity.mLatitude = selected.getLatitude();
                activity.mLongitude = selected.getLongitude();
                activity.hasCoordinates = true;
                // A picked location is never marked resolved, even with coordinates.
                // LocationResolveTask sets the flag when it has coordinates, and
                // SearchClickListener passes it on as the current-location flag.
                activity.locationResolved = false;
            } else {
                activity.hasCoordinates = false;
                activity.locationResolved = false;
            }
            activity.citySuggestionAdapter.resetText(activity.cityStr);
            activity.showRateUsIfNeeded();
        }
    }
}
