/*
 * Smoothly scrolls the city list to the stored selected index without changing the highlight.
 */
package com.welderel;

class ScrollToSelectedTask implements Runnable {

    final WeatherListFragment fragment;

    ScrollToSelectedTask(WeatherListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.cityListView.smoothScrollToPosition(fragment.selectedIndex);
    }
}
