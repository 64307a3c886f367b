/*
 * Click handler for the check-in button inside a flight item, bound to one segment and that
 * segment's check-in page.
 */
package com.welderel.ui.itembase;

import android.view.View;

import com.galletix.schemas.itinerary.CheckInWebPage;
import com.galletix.schemas.itinerary.ItineraryDetail;

class FlightCheckInClickListener implements View.OnClickListener {
    final CheckInWebPage webPage;
    final ItineraryDetail segment;
    final FlightCardItem owner;

    FlightCheckInClickListener(FlightCardItem owner, ItineraryDetail segment, CheckInWebPage webPage) {
        this.owner = owner;
        this.segment = segment;
        this.webPage = webPage;
    }

    @Override
    public void onClick(View v) {
        // The status text ends with the segment's reference and count, e.g. "ABC" and 2 give "...
        // click ABC 2"; the page opens afterwards.
        owner.onStatusChanged("Online Check-in in flight item click " + segment.getReference() + " " + segment.getCount().toString());
        owner.openCheckInWebPage(webPage);
    }
}
