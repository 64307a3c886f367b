/*
 * Accepts a hotel only when its brand is a key in the filteredHotelBrands map of the provider's
 * criteria, which holds the brands the user selected.
 */
package com.welderel.hotelbooking;

import com.galletix.booking.HotelAvailability;
import com.welderel.utils.AcceptFilter;
import com.welderel.utils.StringUtils;

class HotelBrandFilter implements AcceptFilter<HotelAvailability> {
    final HotelSearchProvider provider;

    HotelBrandFilter(HotelSearchProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean accepts(HotelAvailability item) {
        boolean accept;
        final String brand = item.getHotelBrand();
        // A hotel with an empty brand is rejected, whatever brands are selected.
        if (!StringUtils.isEmpty(brand)) {
            accept = provider.criteria.filteredHotelBrands.containsKey(brand);
        } else {
            accept = false;
        }
        return accept;
    }
}
