package com.welderel.hotelbooking;

import com.galletix.booking.HotelAvailability;
import com.welderel.utils.Filter2;
import com.welderel.utils.StringUtils;

/**
 * Accepts only hotels whose brand is a key in filteredHotelBrands. Hotels with a null or empty
 * brand are always rejected.
 */
class HotelBrandFilter implements Filter2<HotelAvailability> {
    final HotelSearchProvider provider;

    HotelBrandFilter(HotelSearchProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean accepts(HotelAvailability item) {
        boolean accept;
        final String brand = item.getHotelBrand();
        if (!StringUtils.isEmpty(brand)) {
            accept = provider.criteria.filteredHotelBrands.containsKey(brand);
        } else {
            accept = false;
        }
        return accept;
    }
}
