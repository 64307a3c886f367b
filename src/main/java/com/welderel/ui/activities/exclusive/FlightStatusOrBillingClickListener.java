/*
 * Sends one button to either of two screens: flight status when the home activity reports it
 * available, billing otherwise. Each branch tracks "Button" plus its own target's simple class
 * name before starting that target.
 */
package com.welderel.ui.activities.exclusive;

import android.content.Intent;
import android.view.View;

import com.welderel.ui.activities.multipane.FlightStatusRootActivity;
import com.welderel.ui.activities.singlepane.BillingRootActivity;

class FlightStatusOrBillingClickListener implements View.OnClickListener {
    final HomeNavigationRootActivity activity;

    FlightStatusOrBillingClickListener(HomeNavigationRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The check runs on every click, so the target follows the activity's current answer
        // rather than one fixed when the listener was built.
        if (activity.isFlightStatusAvailable())
        {
            activity.trackScreen("Button" + FlightStatusRootActivity.class.getSimpleName());
            Intent intent = new Intent(activity, FlightStatusRootActivity.class);
            activity.startActivity(intent);
        } else {
            activity.trackScreen("Button" + BillingRootActivity.class.getSimpleName());
            Intent intent = new Intent(activity, BillingRootActivity.class);
            activity.startActivity(intent);
        }
    }
}
