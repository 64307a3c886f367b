/*
 * Accepts hotels whose GeoUtils distance from a fixed landmark, given at construction, is at most
 * 3.0. HotelListAdapter treats that distance as miles.
 */
package com.welderel.hotelbooking;

import com.galletix.booking.HotelAvailability;
import com.galletix.schemas.itinerary.Landmark;
import com.welderel.utils.AcceptFilter;
import com.welderel.utils.GeoUtils;

class LandmarkDistanceFilter implements AcceptFilter<HotelAvailability> {
    final HotelSearchProvider provider;
    final Landmark landmark;

    LandmarkDistanceFilter(HotelSearchProvider provider, Landmark landmark) {
        this.provider = provider;
        this.landmark = landmark;
    }

    /**
     * The bound is inclusive: a hotel exactly 3.0 away is kept, while one at 3.01 is dropped.
     */
    @Override
    public boolean accepts(HotelAvailability item) {
        // Keep only hotels close to the landmark
        return GeoUtils.distanceToLandmark(item, this.landmark)
                <= 3.0;
    }
}
