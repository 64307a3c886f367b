/*
 * Unchecks every brand through the activity, then adds the HOTEL_BRANDS filter and refreshes the
 * tab backgrounds.
 */
package com.welderel.hotelbooking;

import android.view.View;

class HotelBrandsClickListener implements View.OnClickListener{

    final FiltersActivity activity;

    HotelBrandsClickListener(FiltersActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setAllBrandsChecked(false);
        activity.filterOptions.filters.add(HotelSearchProvider.Filter.HOTEL_BRANDS);
        activity.updateTabBackgrounds();
    }
}
