/*
 * Advances the weather pager by one city, wrapping to the first city, whenever its view is
 * clicked.
 */
package com.welderel;

import android.view.View;

class WeatherNextClickListener implements View.OnClickListener {
    final WeatherPagerController controller;
    WeatherNextClickListener(final WeatherPagerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View view) {
        this.controller.goToNextPage();
    }
}
