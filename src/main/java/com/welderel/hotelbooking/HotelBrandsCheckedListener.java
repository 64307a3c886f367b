/*
 * Keeps the HOTEL_BRANDS filter in step with the brand list's checked items and refreshes the tab
 * backgrounds after each click.
 */
package com.welderel.hotelbooking;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

class HotelBrandsCheckedListener implements AdapterView.OnItemClickListener{

    final FiltersActivity activity;

    HotelBrandsCheckedListener(FiltersActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // HOTEL_BRANDS is added while any brand is checked and removed when none are.
        if (((AbsListView) parent).getCheckedItemCount() > 0) {
            activity.filterOptions.filters.add(HotelSearchProvider.Filter.HOTEL_BRANDS);
        } else {
            activity.filterOptions.filters.remove(HotelSearchProvider.Filter.HOTEL_BRANDS);
        }

        // The refresh comes after the filter set changes, so the tab backgrounds show the new
        // state.
        activity.updateTabBackgrounds();
    }
}
