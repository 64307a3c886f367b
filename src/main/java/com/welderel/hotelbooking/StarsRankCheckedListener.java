package com.welderel.hotelbooking;

import android.widget.CompoundButton;

/**
 * Keeps STARS_RANK in the filter set in step with the rating toggle.
 */
class StarsRankCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final FiltersActivity activity;

    StarsRankCheckedListener(FiltersActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Whether STARS_RANK is added or removed follows the result of hasPartialStarSelection;
        // backgrounds refresh on every change.
        if(activity.hasPartialStarSelection()) {
            activity.filterOptions.filters.add(HotelSearchProvider.Filter.STARS_RANK);
        } else{
            activity.filterOptions.filters.remove(HotelSearchProvider.Filter.STARS_RANK);
        }
        activity.updateTabBackgrounds();
    }
}
