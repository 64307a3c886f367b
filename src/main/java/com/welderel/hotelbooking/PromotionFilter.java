/*
 * Keeps only promoted hotels, meaning those with a non-empty promotion string. The provider's
 * criteria are not read.
 */
package com.welderel.hotelbooking;

import com.galletix.booking.HotelAvailability;
import com.welderel.utils.AcceptFilter;
import com.welderel.utils.StringUtils;

class PromotionFilter implements AcceptFilter<HotelAvailability> {
    final HotelSearchProvider provider;

    PromotionFilter(HotelSearchProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean accepts(HotelAvailability item) {
        final boolean accept = !StringUtils.isEmpty(item.getPromotion());
        return accept;
    }
}
