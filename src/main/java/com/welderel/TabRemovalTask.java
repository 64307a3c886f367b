/*
 * Removes the tag from the loading tabs and hides the progress indicator if that tag is the
 * current tab.
 */
package com.welderel;

class TabRemovalTask implements Runnable {

    final WeatherActivity activity;
    final String tag;

    TabRemovalTask(WeatherActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void run() {

        activity.loadingTabs.remove(tag);

        if (tag.equals(activity.tabHost.getCurrentTabTag())) {
            activity.getBaseActivity().hideProgress();
        }
    }
}
