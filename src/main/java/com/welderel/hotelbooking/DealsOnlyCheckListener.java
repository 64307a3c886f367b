/*
 * Keeps the deals-only filter in step with a check box on the results screen. Each change edits
 * the provider's filter set, refilters the results and refreshes the list.
 */
package com.welderel.hotelbooking;

import android.widget.CompoundButton;

class DealsOnlyCheckListener implements CompoundButton.OnCheckedChangeListener {

    final HotelResultsActivity activity;

    DealsOnlyCheckListener(HotelResultsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The filter set returned by getFilterOptions is edited in place, so the provider sees
            // the change without any setter call.
            activity.searchProvider.getFilterOptions().filters.add(HotelSearchProvider.Filter.DEALS_ONLY);
        } else {
            activity.searchProvider.getFilterOptions().filters.remove(HotelSearchProvider.Filter.DEALS_ONLY);
        }
        // Filters are reapplied before the adapter is notified, so the list redraws from results
        // that are already filtered.
        activity.searchProvider.applyFilters();
        activity.adapter.notifyDataSetChanged();
    }
}
