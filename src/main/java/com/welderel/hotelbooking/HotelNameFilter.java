/*
 * Accepts hotels whose name contains the criteria's search text, ignoring case. An empty search
 * text matches every hotel.
 */
package com.welderel.hotelbooking;

import com.galletix.booking.HotelAvailability;
import com.welderel.utils.AcceptFilter;

class HotelNameFilter implements AcceptFilter<HotelAvailability> {
    final HotelSearchProvider provider;

    HotelNameFilter(HotelSearchProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean accepts(HotelAvailability item) {
        // Both the hotel name and criteria.name must be non-null, or this throws
        // NullPointerException. The lowercasing uses the default locale.
        final boolean accept = item.getHotelName().toLowerCase().contains(provider.criteria.name.toLowerCase());
        return accept;
    }
}
