package com.welderel;

import com.galletix.schemas.itinerary.Flight2;
import com.galletix.schemas.itinerary.ItineraryItem2;

import java.util.Date;

/**
 * The date the start screen orders itinerary items by: a flight's departure. Other items have no
 * such date and give null.
 */
class ItemDateHelper {

    Date getDate(ItineraryItem2 item) {
        return item instanceof Flight2 ? ((Flight2) item).getStartDate() : null;
    }
}
