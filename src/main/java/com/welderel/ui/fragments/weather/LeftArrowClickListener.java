/*
 * Click handler for the trip-cities pager's left arrow: each tap goes back one page, wrapping from
 * the first page to the last.
 */
package com.welderel.ui.fragments.weather;

import android.view.View;

class LeftArrowClickListener implements View.OnClickListener {
    final WeatherForecastTripCitiesChildFragment fragment;

    LeftArrowClickListener(WeatherForecastTripCitiesChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.previousPage();
    }
}
