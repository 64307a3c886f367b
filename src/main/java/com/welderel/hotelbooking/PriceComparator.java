/*
 * Orders hotels by from-price, cheapest first. Double.compare places NaN after every number and
 * -0.0 before 0.0.
 */
package com.welderel.hotelbooking;

import com.galletix.booking.HotelAvailability;

import java.util.Comparator;

class PriceComparator implements Comparator<HotelAvailability> {
    final HotelSearchProvider provider;

    PriceComparator(HotelSearchProvider provider) {
        this.provider = provider;
    }

    public int compareByPrice(HotelAvailability o1, HotelAvailability o2) {
        return Double.compare(o1.getFromPrice(), o2.getFromPrice());
    }

    @Override
    public int compare(HotelAvailability lhs, HotelAvailability rhs) {
        return compareByPrice(lhs, rhs);
    }
}
