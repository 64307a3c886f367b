package com.welderel.ui.fragments.weather;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row selects it; headers and placeholders are ignored by selectItem.
 */
class SelectionItemClickListener implements AdapterView.OnItemClickListener {
    final WeatherForecastSelectionListFragment fragment;

    SelectionItemClickListener(WeatherForecastSelectionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectItem(position, fragment.items.get(position));
    }
}
