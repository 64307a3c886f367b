/*
 * Handles a long press on the weather selection list. It looks up the pressed row's item in the
 * fragment's items list, shows the row holder's delete layout and hands that layout, the item and
 * the row to the fragment's setItemClickListener.
 */
package com.welderel.ui.fragments.weather;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a saved search shows its delete control; other rows ignore it.
 */
class SearchItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final WeatherForecastSelectionListFragment fragment;

    SearchItemLongClickListener(WeatherForecastSelectionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes fragment.items directly, so that list must stay aligned with the rows
        // the list view shows.
        WeatherForecastListItem item = fragment.items.get(position);
        if (!item.isSearch() || !(view.getTag() instanceof ViewHolder)) {
            // Returning false reports the long press as not handled. This happens for rows that
            // are not searches and for views whose tag is not a ViewHolder.
            return false;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.deleteLayout.setVisibility(View.VISIBLE);
        fragment.setItemClickListener(holder.deleteLayout, item, view);
        return true;
    }
}
