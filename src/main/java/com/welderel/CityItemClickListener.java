/*
 * Handles a tap on a city row of the list fragment: it records the tapped index, clears every
 * row's delete mark, and for navigation rows highlights the row and hands the detail pane a Bundle
 * describing the city, or one marked as having no content.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welderel.base.WeatherCityItem;

class CityItemClickListener implements AdapterView.OnItemClickListener {

    final WeatherListFragment fragment;

    CityItemClickListener(WeatherListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Handle a click on the item in the list.
     *
     * @param adapter
     *            The list view.
     * @param view
     *            The clicked view.
     * @param index
     *            The clicked index.
     * @param id
     *            The row id of the clicked item.
     */
    @Override
    @SuppressLint("NewApi")
    public void onItemClick(AdapterView<?> adapter, View view, int index,
                            long id) {
        fragment.selectedIndex = index;

        // Clearing the delete flag on all rows hides any delete button left open by an earlier
        // long press.
        for (WeatherCityItem item : fragment.cityItems) {
            item.setDelete(false);
        }

        WeatherCityItem item = fragment.cityItems.get(index);

        // Rows of other types, such as headline rows, only update the index and the delete flags.
        if (item.getType() == WeatherCityItem.TYPE_NAVIGATION_ITEM) {
            fragment.cityAdapter.setSelectedPosition(index);

            String cityCode = item.getCityCode();
            String cityName = item.getName();
            String countryName = item.getCountry();

            Bundle args = new Bundle();

            // A row without a city code opens an empty detail; a row with one also passes the
            // fragment's full city code array to the detail.
            if (cityCode != null) {
                args.putString(
                        "city_code_extra",
                        cityCode);
                args.putString(
                        "city_name_extra",
                        cityName);
                args.putString(
                        "country_name_extra",
                        countryName);
                args.putBoolean(
                        "no_content",
                        false);
                args.putStringArray(
                        "weather_city_codes_extra",
                        fragment.cityCodeArray);
            } else {
                args.putBoolean(
                        "no_content",
                        true);
            }

            fragment.showDetail(args);
        }
    }
}
