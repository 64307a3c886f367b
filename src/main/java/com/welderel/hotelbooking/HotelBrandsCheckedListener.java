package com.welderel.hotelbooking;

import android.view.View;
import android.widget.AdapterView;

class HotelBrandsCheckedListener implements AdapterView.OnItemClickListener{

    final FiltersActivity activity;

    HotelBrandsCheckedListener(FiltersActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Whether HOTEL_BRANDS is added or removed follows the result of showRateUsDialog,
        // whichever row was tapped.
        if (activity.showRateUsDialog()) {
            activity.filterOptions.filters.add(HotelSearchProvider.Filter.HOTEL_BRANDS);
        } else {
            activity.filterOptions.filters.remove(HotelSearchProvider.Filter.HOTEL_BRANDS);
        }

        activity.updateTabBackgrounds();
    }
}
