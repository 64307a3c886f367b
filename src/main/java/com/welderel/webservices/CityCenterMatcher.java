/*
 * Accepts a landmark whose lowercased name contains the hotel_booking_city_center string, read
 * through the owning LandmarkCallback's context; a null landmark or a null name is rejected.
 */
package com.welderel.webservices;

import com.galletix.schemas.itinerary.Landmark;
import com.welderel.R;
import com.welderel.utils.AcceptFilter;

class CityCenterMatcher implements AcceptFilter<Landmark> {
    final LandmarkCallback owner;

    CityCenterMatcher(LandmarkCallback owner) {
        this.owner = owner;
    }

    @Override
    public boolean accepts(Landmark landmark) {
        return landmark != null
                && landmark.getName() != null
                && landmark.getName().toLowerCase().indexOf(owner.context.getString(R.string.hotel_booking_city_center)) != -1;
    }
}
