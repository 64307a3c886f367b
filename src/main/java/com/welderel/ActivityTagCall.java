/*
 * Runnable that, when run, sets the given activity's city name to the tag it was built with.
 */
package com.welderel;

class ActivityTagCall implements Runnable {

    final WeatherActivity activity;
    final String tag;

    ActivityTagCall(WeatherActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void run() {

        activity.setCityName(tag);
    }
}
