/*
 * Orders hotel brands by name with String.compareTo, so the order is case-sensitive: "Zeta" sorts
 * before "alpha". The compare method simply hands off to compareByName.
 */
package com.welderel.hotelbooking;

import java.util.Comparator;

class BrandNameComparator implements Comparator<HotelSearchProvider.HotelBrand> {
    final HotelSearchProvider provider;

    BrandNameComparator(HotelSearchProvider provider) {
        this.provider = provider;
    }

    public int compareByName(HotelSearchProvider.HotelBrand hotelBrand1, HotelSearchProvider.HotelBrand hotelBrand2) {
        // If either brand has a null name, this throws NullPointerException. Equal names return 0.
        return hotelBrand1.getName().compareTo(hotelBrand2.getName());
    }

    @Override
    public int compare(HotelSearchProvider.HotelBrand lhs, HotelSearchProvider.HotelBrand rhs) {
        return compareByName(lhs, rhs);
    }
}
