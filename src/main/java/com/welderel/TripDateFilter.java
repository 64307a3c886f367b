/*
 * Filter that accepts an itinerary when the stored date falls within its info start and end dates,
 * as tested by DateUtils2.isBetweenInclusive. When debug logging is on, it logs both dates under
 * ItineraryStore.TAG.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.utils.DateUtils2;
import com.welderel.utils.DebugLog;
import com.welderel.utils.AcceptFilter;

import java.util.Date;

final class TripDateFilter implements AcceptFilter<Itinerary> {

    final Date date;


    TripDateFilter(Date date) {

        this.date = date;
    }

    @Override
    public boolean accepts(Itinerary t) {

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebugFormat(ItineraryStore.TAG, "start:%s end:%s",
                    t.getInfo().getStartDate(), t.getInfo().getEndDate());
        }
        return DateUtils2.isBetweenInclusive(date, t.getInfo().getStartDate(), t.getInfo().getEndDate());
    }
}
