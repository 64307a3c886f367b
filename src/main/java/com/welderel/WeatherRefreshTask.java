/*
 * Invalidates the day lists of the activity's trip loader, but only when one exists and the
 * activity is visible.
 */
package com.welderel;

class WeatherRefreshTask implements Runnable {

    final WeatherActivity activity;

    WeatherRefreshTask(WeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WeatherPagerController controller = activity.tripLoader;

        if (controller != null && activity.isVisible()) {
            controller.invalidateDayLists();
        }
    }
}
