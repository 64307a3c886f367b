/*
 * Keeps hotels whose from-price, cut down to an int, lies within the criteria's inclusive
 * low-to-high range.
 */
package com.welderel.hotelbooking;

import com.galletix.booking.HotelAvailability;
import com.welderel.utils.AcceptFilter;

class PriceRangeFilter implements AcceptFilter<HotelAvailability> {
    final HotelSearchProvider provider;

    PriceRangeFilter(HotelSearchProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean accepts(HotelAvailability item) {
        // The int cast truncates, so 150.99 counts as 150 and passes a high bound of 150.
        return (int) item.getFromPrice() >= this.provider.criteria.priceRangeLow
                && (int) item.getFromPrice() <= this.provider.criteria.priceRangeHigh;
    }
}
