/*
 * Orders hotel availabilities by from-price, highest first, because the arguments are swapped:
 * prices 80 and 120 put 120 ahead.
 */
package com.welderel.hotelbooking;

import com.galletix.booking.HotelAvailability;

import java.util.Comparator;

class FromPriceComparator implements Comparator<HotelAvailability> {

    final HotelSearchProvider provider;

    FromPriceComparator(HotelSearchProvider provider){
        this.provider = provider;
    }

    @Override
    public int compare(HotelAvailability lhs, HotelAvailability rhs) {
        return Double.compare(rhs.getFromPrice(), lhs.getFromPrice());
    }
}
