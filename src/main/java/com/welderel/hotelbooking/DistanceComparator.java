/*
 * Orders hotel availabilities by distance to the landmark in the provider's search criteria,
 * nearest first. The criteria are read on every comparison, so a changed landmark takes effect on
 * the next sort.
 */
package com.welderel.hotelbooking;

import com.galletix.booking.HotelAvailability;
import com.welderel.utils.GeoUtils;

import java.util.Comparator;

class DistanceComparator implements Comparator<HotelAvailability> {
    final HotelSearchProvider provider;

    DistanceComparator(HotelSearchProvider provider) {
        this.provider = provider;
    }

    public int compareByDistance(HotelAvailability o1, HotelAvailability o2) {
        // With no landmark, every pair compares equal, so a stable sort leaves the current order
        // unchanged.
        if (this.provider.criteria.landmark != null) {
            return Double.compare(GeoUtils.distanceToLandmark(o1, this.provider.criteria.landmark),
                    GeoUtils.distanceToLandmark(o2, this.provider.criteria.landmark));
        }
        return 0;
    }

    @Override
    public int compare(HotelAvailability lhs, HotelAvailability rhs) {
        return compareByDistance(lhs, rhs);
    }
}
