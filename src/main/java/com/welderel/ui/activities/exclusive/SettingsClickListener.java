/*
 * Opens the app settings screen on click, starting SettingsWrapperActivity from the held home
 * activity with no extras and no tracking event.
 */
package com.welderel.ui.activities.exclusive;

import android.content.Intent;
import android.view.View;

import com.welderel.SettingsWrapperActivity;

class SettingsClickListener implements View.OnClickListener {
    final HomeNavigationRootActivity activity;

    SettingsClickListener(HomeNavigationRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SettingsWrapperActivity.class);
        activity.startActivity(intent);
    }
}
