/*
 * Opens the widget screen. A click tracks "Button" plus the target's simple class name, then
 * starts WidgetScreenRootActivity from the held home activity.
 */
package com.welderel.ui.activities.exclusive;

import android.content.Intent;
import android.view.View;

import com.welderel.ui.activities.singlepane.WidgetScreenRootActivity;

class WidgetScreenClickListener implements View.OnClickListener {
    final HomeNavigationRootActivity activity;

    WidgetScreenClickListener(HomeNavigationRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // For this target, the event name is "ButtonWidgetScreenRootActivity".
        activity.trackScreen("Button" + WidgetScreenRootActivity.class.getSimpleName());
        Intent intent = new Intent(activity, WidgetScreenRootActivity.class);
        activity.startActivity(intent);
    }
}
