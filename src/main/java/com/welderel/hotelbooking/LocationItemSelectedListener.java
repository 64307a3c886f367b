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
        // The dialog closes first; the item argument is ignored and the location is read from
        // cityAdapter at position.
        dialog.dismiss();
        Location selected = (Location) activity.cityAdapter.getItem(position);
        // Nothing changes when city, country and state all match the current values.
        if (!(StringUtils.isEqual(activity.city, selected.getCity()) &&
                StringUtils.isEqual(activity.countryId, selected.getCountryCode()) &&
                StringUtils.isEqual(activity.stateId, selected.getStateOrProvince()))) {

            activity.city = selected.getCity();
            activity.countryId = selected.getCountryCode();
            activity.stateId = selected.getStateOrProvince();

            if (selected.isValidAddress()){
                activity.latitude = selected.getLatitude();
                activity.longitude = selected.getLongitude();
                activity.hasCoordinates = true;
                // A picked city never sets locationResolved, even with coordinates; only a
                // resolved device address does.
                activity.locationResolved = false;
            } else {
                // Invalid addresses keep older latitude and longitude stored.
                activity.hasCoordinates = false;
                activity.locationResolved = false;
            }
            activity.citySuggestions.addCity(activity.city);
            activity.showRateUsIfNeeded();
        }
    }
}
