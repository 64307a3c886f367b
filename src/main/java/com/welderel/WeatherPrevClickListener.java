/*
 * Moves the weather pager back by one city, wrapping to the last city, whenever its view is
 * clicked.
 */
package com.welderel;

import android.view.View;

class WeatherPrevClickListener implements View.OnClickListener {
    final WeatherPagerController controller;
    WeatherPrevClickListener(WeatherPagerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        this.controller.goToPreviousPage();
    }
}
