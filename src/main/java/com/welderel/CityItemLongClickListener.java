/*
 * Handles a long press on a city row: a search row that is not a headline becomes the single row
 * marked for deletion, and that row's delete area is wired to a listener that keeps the row's view
 * and index.
 */
package com.welderel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.welderel.base.WeatherCityItem;

class CityItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final WeatherListFragment fragment;

    CityItemLongClickListener(WeatherListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view,
                                   int index, long id) {
        if (fragment.cityItems.get(index).isSearch()
                && (fragment.cityItems.get(index).getType() != WeatherCityItem.TYPE_HEADLINE_ITEM)) {
            for (WeatherCityItem item : fragment.cityItems) {
                item.setDelete(false);
            }

            fragment.cityItems.get(index).setDelete(true);
            fragment.cityAdapter.notifyDataSetChanged();

            LinearLayout layout = (LinearLayout) view.findViewById(R.id.city_delete_layout);

            layout.setOnClickListener(new DeleteButtonClickListener(this, view, index));
        }

        // Returns true for every row, so the press is consumed and no ordinary click follows it.
        return true;
    }
}
