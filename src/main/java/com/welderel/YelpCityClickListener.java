/*
 * Opens the city suggestion popup on every click, passing 0 and the select-city string taken from
 * the Yelp activity.
 */
package com.welderel;

import android.view.View;

import com.welderel.ui.SuggestionAdapter;

class YelpCityClickListener implements View.OnClickListener {
    final SuggestionAdapter cityListener;
    final YelpActivity activity;

    YelpCityClickListener(YelpActivity yelpActivity, SuggestionAdapter cityListener) {
        activity = yelpActivity;
        this.cityListener = cityListener;
    }

    @Override
    public void onClick(View v) {
        cityListener.showPopup(0, activity.getString(R.string.select_city));
    }
}
