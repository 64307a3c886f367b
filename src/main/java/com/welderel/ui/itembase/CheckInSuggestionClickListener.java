/*
 * Click handler for a flight card's online check-in suggestion. It reports a status line naming
 * the segment's flight label, then has the card open the given check-in web page.
 */
package com.welderel.ui.itembase;

import android.view.View;

import com.galletix.schemas.itinerary.CheckInWebPage;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.welderel.ui.wizard.CheckInHelper;

class CheckInSuggestionClickListener implements View.OnClickListener {
    final CheckInWebPage webPage;
    final ItineraryDetail segment;
    final FlightCardItem owner;

    CheckInSuggestionClickListener(FlightCardItem owner, ItineraryDetail segment, CheckInWebPage webPage) {
        this.owner = owner;
        this.segment = segment;
        this.webPage = webPage;
    }

    @Override
    public void onClick(View v) {
        // The status is reported before the page opens.
        owner.onStatusChanged("Online Check-in suggestion click " + CheckInHelper.formatFlightLabel(segment));
        owner.openCheckInWebPage(webPage);
    }
}
