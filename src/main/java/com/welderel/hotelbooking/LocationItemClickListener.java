/*
 * Toggles one landmark selection in the filters list. A new position becomes selected and adds
 * LOCATION. Clicking the selected row again unchecks it and removes LOCATION.
 */
package com.welderel.hotelbooking;

import android.view.View;
import android.widget.AdapterView;

class LocationItemClickListener implements AdapterView.OnItemClickListener{

    final FiltersActivity activity;

    LocationItemClickListener(FiltersActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.selectedLandmark != position) {
            activity.filterOptions.filters.add(HotelSearchProvider.Filter.LOCATION);
            activity.updateTabBackgrounds();
            activity.selectedLandmark = position;
        } else {
            // -1 marks no selection, so the next click on any row, this one included, selects it.
            activity.selectedLandmark = -1;
            activity.landmarkList.setItemChecked(position, false);
            activity.filterOptions.filters.remove(HotelSearchProvider.Filter.LOCATION);
            activity.updateTabBackgrounds();
        }
    }
}
