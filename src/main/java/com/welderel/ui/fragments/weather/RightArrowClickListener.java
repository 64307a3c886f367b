/*
 * Click handler for the trip-cities pager's right arrow: each tap advances one page, wrapping from
 * the last page to the first.
 */
package com.welderel.ui.fragments.weather;

import android.view.View;

class RightArrowClickListener implements View.OnClickListener {
    final WeatherForecastTripCitiesChildFragment fragment;

    RightArrowClickListener(WeatherForecastTripCitiesChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.nextPage();
    }
}
