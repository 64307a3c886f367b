package com.welderel.ui.fragments.weather;

import android.view.View;

/**
 * Deletes a saved search: hides the delete control, drops the row from the saved searches and
 * animates it out of the list.
 */
class DeleteItemClickListener implements View.OnClickListener {
    final WeatherForecastSelectionListFragment fragment;
    final View oldView;
    final View childView;
    final WeatherForecastListItem item;

    DeleteItemClickListener(WeatherForecastSelectionListFragment fragment, View oldView, View childView,
            WeatherForecastListItem item) {
        this.fragment = fragment;
        this.oldView = oldView;
        this.childView = childView;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        oldView.setVisibility(View.GONE);
        if (fragment.items.indexOf(item) == fragment.selectedIndex) {
            fragment.selectedIndex = -1;
            fragment.adapter.setSelectedPosition(-1);
        }
        fragment.searchResults.remove(item);
        WeatherSearchUtils.saveSearches(fragment.getActivity(), fragment.searchResults);
        fragment.cityListView.animateRemoval(childView);
    }
}
