/*
 * Runnable that applies a geocoded Address to the activity. It re-enables the find-location button
 * and rejects an address with no locality or country code with a toast. Otherwise it updates city,
 * country and state when they changed.
 */
package com.welderel.hotelbooking;

import android.location.Address;
import android.widget.Toast;

import com.welderel.R;
import com.welderel.utils.StringUtils;

class LocationResolveTask implements Runnable{

    final HotelBookingActivity activity;
    final Address address;

    LocationResolveTask(HotelBookingActivity activity, Address address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void run() {
        // The button is re-enabled first, so it works again even when the address is rejected.
        activity.findViewById(R.id.btn_find_location).setEnabled(true);
        if (address == null || StringUtils.isEmpty(address.getLocality()) ||
                StringUtils.isEmpty(address.getCountryCode())){
            Toast.makeText(activity, activity.getString(R.string.no_location_error_msg), Toast.LENGTH_SHORT).show();
            return;
        }

        // A result for the place already set is ignored, as in LocationItemSelectedListener.
        if (!(StringUtils.equalsNullSafe(activity.cityStr, address.getLocality()) &&
                StringUtils.equalsNullSafe(activity.mCountryId, address.getCountryCode()) &&
                StringUtils.equalsNullSafe(activity.mState, address.getAdminArea()))) {

            activity.cityStr = address.getLocality();
            activity.mCountryId = address.getCountryCode();
            activity.mState = address.getAdminArea();

            if (address.hasLatitude() && address.hasLongitude()){
                activity.mLatitude = address.getLatitude();
                activity.mLongitude = address.getLongitude();
                activity.hasCoordinates = true;
                // An address with coordinates is marked as the user's resolved location. Without
                // both latitude and longitude, both flags are cleared and the old latitude and
                // longitude values stay.
                activity.locationResolved = true;
            } else {
                activity.hasCoordinates = false;
                activity.locationResolved = false;
            }
            activity.citySuggestionAdapter.resetText(activity.cityStr);
            activity.showRateUsIfNeeded();
        }
    }
}
