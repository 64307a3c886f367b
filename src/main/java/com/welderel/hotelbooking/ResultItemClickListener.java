/*
 * Handles a tap on a row in the hotel results list. It adjusts the search and sort panels and the
 * keyboard first, then opens the details for the tapped hotel.
 */
package com.welderel.hotelbooking;

import android.view.View;
import android.widget.AdapterView;

import com.galletix.booking.HotelAvailability;

class ResultItemClickListener implements AdapterView.OnItemClickListener {

    final HotelResultsActivity activity;

    ResultItemClickListener(HotelResultsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (activity.searchPanelVisible) {
            activity.setSearchPanelVisible(true);
        } else {
            // The keyboard is hidden only when the search panel is not visible.
            activity.hideKeyboard();
        }
        if (activity.sortPanelVisible) {
            activity.setSortPanelVisible(true);
        }
        // getItemAtPosition goes through the list's own adapter, so header rows are already
        // counted in position. The item must be a HotelAvailability, or the cast throws.
        HotelAvailability hotel = (HotelAvailability) parent.getItemAtPosition(position);
        activity.openHotelDetails(hotel);
    }
}
