/*
 * Tells the city adapter that its data changed, but only while the fragment is visible and its row
 * list exists.
 */
package com.welderel;

class ListNotifyTask implements Runnable {

    final WeatherListFragment fragment;

    ListNotifyTask(WeatherListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isVisible() && fragment.cityItems != null) {
            fragment.cityAdapter.notifyDataSetChanged();
        }
    }
}
