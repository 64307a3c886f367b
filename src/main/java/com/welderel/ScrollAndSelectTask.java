/*
 * Smoothly scrolls the city list to the stored selected index and highlights that row.
 */
package com.welderel;

class ScrollAndSelectTask implements Runnable {

    final WeatherListFragment fragment;

    ScrollAndSelectTask(WeatherListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.cityListView.smoothScrollToPosition(fragment.selectedIndex);
        fragment.cityAdapter.setSelectedPosition(fragment.selectedIndex);
    }
}
