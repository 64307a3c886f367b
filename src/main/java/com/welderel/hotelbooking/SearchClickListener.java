/*
 * Validates the search form and starts the results activity with a HotelAvailabilityRequestParams
 * built from the activity's location, guest count and dates. Network is checked first, then
 * location. The search is tracked and launched only when both pass.
 */
package com.welderel.hotelbooking;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galletix.booking.HotelAvailabilityRequestParams;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.StringUtils;

import java.util.Calendar;

class SearchClickListener implements View.OnClickListener{

    final HotelBookingActivity activity;

    SearchClickListener(HotelBookingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if(!NetworkUtils.isNetworkConnected(activity))
        {
            String text = AppContext.getContext().getString(R.string.error_no_network);
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
        else if ((StringUtils.isEmpty(activity.cityStr) && !activity.hasCoordinates) ||
                (activity.hasCoordinates && activity.mLatitude == null)) {
            String text = AppContext.getContext().getString(R.string.error_car_please_select_location);
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
        else
        {
            activity.trackScreen("SearchHotel");
            HotelAvailabilityRequestParams params = new HotelAvailabilityRequestParams();
            // City, country and state are always sent, even when coordinates are used, and may be
            // empty.
            params.setCountryCode(activity.mCountryId);
            params.setCity(activity.cityStr);
            params.setStateCode(activity.mState);

            if (activity.hasCoordinates){
                params.setLatitude(activity.mLatitude);
                params.setLongitude(activity.mLongitude);
                params.setUseLatLong(true);
                // locationResolved is set true by LocationResolveTask and false when a location is
                // picked from the list.
                params.setIsUserCurrentLocation(activity.locationResolved);
            }
            params.setNumOfGuests(activity.mNumOfGuests);
            Calendar cal = Calendar.getInstance();
            cal.setTime(activity.mCheckInDate);
            params.setCheckIn(cal);
            // A new Calendar is made for check-out so it does not share the instance already
            // passed to setCheckIn.
            cal = Calendar.getInstance();
            cal.setTime(activity.mCheckOutDate);
            params.setCheckOut(cal);

            Intent intent = HotelBookingIntents.newResultsIntent(activity);
            HotelBookingIntents.putAvailabilityParams(intent, params);
            activity.startActivity(intent);
        }
    }
}
