/*
 * Forwards a click on the navigation item to the home activity's onTripsRequested, ignoring which
 * view was clicked.
 */
package com.welderel.ui.activities.exclusive;

import android.view.View;

class NavigationItemClickListener implements View.OnClickListener {
    final HomeNavigationRootActivity activity;

    NavigationItemClickListener(HomeNavigationRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onTripsRequested();
    }
}
