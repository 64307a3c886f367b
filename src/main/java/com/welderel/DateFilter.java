/*
 * Filters itinerary items by their last-update time against a date fixed at construction.
 * ItineraryStore uses it to list the items changed since the previous snapshot's timestamp. An
 * item with no last-update time is always rejected.
 */
package com.welderel;

import java.util.Date;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.utils.DateUtils2;
import com.welderel.utils.AcceptFilter;

class DateFilter implements AcceptFilter<ItineraryItem2> {
    final ItineraryStore owner;

    final Date date;

    DateFilter(final ItineraryStore owner, final Date date) {
        this.owner = owner;
        this.date = date;
    }

    @Override
    public boolean accepts(final ItineraryItem2 item) {
        final Date itemLastUpdate = item.getLastUpdate();
        return itemLastUpdate != null && DateUtils2.isNotAfter(date, itemLastUpdate);
    }
}
