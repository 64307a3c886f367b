/*
 * Resets the hotel brand filter in the filters screen: it marks all brands checked, removes
 * HOTEL_BRANDS from the filter set, then refreshes the tab backgrounds.
 */
package com.welderel.hotelbooking;

import android.view.View;

class HotelBrandsClearListener implements View.OnClickListener {
    final FiltersActivity filtersActivity;

    HotelBrandsClearListener(FiltersActivity filtersActivity) {
        this.filtersActivity = filtersActivity;
    }

    @Override
    public void onClick(View v) {
        filtersActivity.setAllBrandsChecked(true);
        filtersActivity.filterOptions.filters.remove(HotelSearchProvider.Filter.HOTEL_BRANDS);
        filtersActivity.updateTabBackgrounds();
    }
}
