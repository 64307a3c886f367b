/*
 * Keeps hotels whose star rating falls in any star rank selected in the provider's criteria. If no
 * ranks are selected, every hotel is rejected.
 */
package com.welderel.hotelbooking;

import com.galletix.booking.HotelAvailability;
import com.welderel.utils.AcceptFilter;

class StarRankFilter implements AcceptFilter<HotelAvailability> {
    final HotelSearchProvider provider;

    StarRankFilter(HotelSearchProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean accepts(HotelAvailability item) {
        boolean accept = false;
        for (final HotelSearchProvider.StarRank starRank : provider.criteria.starRanks) {
            // The rank with ordinal k covers ratings from k+1 to k+1.99. For example, ordinal 2
            // accepts 3.0 through 3.99, and a rating of 3.995 falls in no band.
            if (item.getStarRating() >= (1 + starRank.ordinal())
                    && item.getStarRating() <= (1.99f + starRank.ordinal())) {
                accept = true;
                break;
            }
        }
        return accept;
    }
}
