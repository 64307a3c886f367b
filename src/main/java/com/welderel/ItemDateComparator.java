package com.welderel;

import com.galletix.schemas.itinerary.ItineraryItem2;

import java.util.Comparator;

/**
 * Orders items by the helper's date, earliest first. Items are expected to have a date, as
 * UpcomingItemFilter guarantees.
 */
class ItemDateComparator implements Comparator<ItineraryItem2> {

    private final ItemDateHelper dateHelper;

    ItemDateComparator(ItemDateHelper dateHelper) {
        this.dateHelper = dateHelper;
    }

    @Override
    public int compare(ItineraryItem2 lhs, ItineraryItem2 rhs) {
        return dateHelper.getDate(lhs).compareTo(dateHelper.getDate(rhs));
    }
}
