/*
 * Default ClassVariant: uses the flight_search_details layout, does no extra setup, leaves every
 * activity result unhandled, and for non-direct flights appends a stop label and total duration to
 * the header's bottom line.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galletix.utils.DateUtils2;
import com.welderel.flightsearch.Flight;

public class FlightSearchDetailsActivityVariant implements FlightSearchDetailsActivity.ClassVariant {

    public FlightSearchDetailsActivityVariant() {
    }

    @Override
    public boolean handleOnActivityResult(BaseActivity activity, View contentView, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public int getContentView_layout_flight_search_details() {
        return R.layout.flight_search_details;
    }

    @Override
    public void extraInit(BaseActivity baseActivity, View contentView) {

    }

    /**
     * Finds the same bottom-line view initViews chose for the device type. Example: "AB 12 / CD
     * 34" becomes "AB 12 / CD 34 | " plus the stop text, a comma and the formatted total minutes;
     * direct flights append nothing.
     */
    @Override
    public void handleFlightRelatedTitleViews(FlightSearchDetailsActivity baseActivity, View contentView, Flight flight, boolean isNonDirect) {
        String nonDirectDescr = isNonDirect ? (" | " + baseActivity.getString(R.string.flight_schecduel_one_stop_txt) + ", "
                + DateUtils2.formatMinutesAsDuration(flight.getTotalDuration())) : "";
        TextView headerBottomTxtView = (TextView) contentView.findViewById(LocalApplication.isTablet() ? R.id.txt_subtitle : R.id.header_bottom_line);
        headerBottomTxtView.setText(headerBottomTxtView.getText() + nonDirectDescr);
    }
}
