/*
 * Opens the notification settings screen on click, starting NotificationsSettingsWrapperActivity
 * with no extras and without the tracking event that other buttons record.
 */
package com.welderel.ui.activities.exclusive;

import android.content.Intent;
import android.view.View;

import com.welderel.NotificationsSettingsWrapperActivity;

class NotificationsSettingsClickListener implements View.OnClickListener {
    final HomeNavigationRootActivity activity;

    NotificationsSettingsClickListener(HomeNavigationRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, NotificationsSettingsWrapperActivity.class);
        activity.startActivity(intent);
    }
}
