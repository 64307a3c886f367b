/*
 * Stores the country picked from the residence country list on CarSearchActivity.
 */
package com.welderel.carbooking;

import android.view.View;
import android.widget.AdapterView;

import com.galletix.utils.CountryInfo;

class LocationItemClickListener implements AdapterView.OnItemClickListener {
    final CarSearchActivity activity;

    LocationItemClickListener(CarSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position,
                            final long id) {
        activity.hideKeyboard();
        activity.countryInput.setSelection(0, 0);
        // The adapter item at the clicked position must be a CountryInfo, or this cast throws
        // ClassCastException; the keyboard is hidden and the cursor reset before the cast runs.
        activity.residenceCountry = (CountryInfo) parent.getItemAtPosition(position);
    }
}
