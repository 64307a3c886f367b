/*
 * Orders hotel availabilities by star rating, highest first, because rhs is compared to lhs:
 * ratings 3 and 5 put 5 ahead.
 */
package com.welderel.hotelbooking;

import com.galletix.booking.HotelAvailability;

import java.util.Comparator;

class StarRatingComparator implements Comparator<HotelAvailability> {

    final HotelSearchProvider provider;

    StarRatingComparator(HotelSearchProvider provider){
        this.provider = provider;
    }

    @Override
    public int compare(HotelAvailability lhs, HotelAvailability rhs) {
        return Double.compare(rhs.getStarRating(), lhs.getStarRating());
    }
}
