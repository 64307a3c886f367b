/*
 * Filter that accepts an itinerary when DateUtils2.isBefore(date, end) holds for its info end
 * date. When debug logging is on, it logs the stored date and the trip end under
 * ItineraryStore.TAG.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.utils.DateUtils2;
import com.welderel.utils.DebugLog;
import com.welderel.utils.AcceptFilter;

import java.util.Date;

final class TripEndFilter  implements AcceptFilter<Itinerary> {
    final Date date;

    TripEndFilter(Date date) {

        this.date = date;
    }

    @Override
    public boolean accepts(Itinerary t) {

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebugFormat(ItineraryStore.TAG, "start date: %s trip end:%s",date.toString(),
                    t.getInfo().getEndDate());
        }
        return DateUtils2.isBefore(date, t.getInfo().getEndDate());
    }
}
