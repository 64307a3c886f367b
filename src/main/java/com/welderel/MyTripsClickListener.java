/*
 * Records a MyTrips button event, then starts MainActivity, naming the trip screen class resolved
 * for this app and its upcoming tab.
 */
package com.welderel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welderel.base.MainActivity;
import com.welderel.utils.ActivityResolver;

/**
 * Opens the upcoming trips from a start screen's My Trips button.
 */
class MyTripsClickListener implements View.OnClickListener {

    final Activity activity;
    final ScreenDialogHelper helper;

    /**
     * A StartActivity supplies its own activity helper, while other screens pass a helper
     * directly.
     */
    MyTripsClickListener(StartActivity activity) {
        this(activity, activity.getActivityHelper());
    }

    MyTripsClickListener(Activity activity, ScreenDialogHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the activity's Application to be a LocalApplication.
        helper.trackScreen((LocalApplication) activity.getApplication(), "Button MyTrips");
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("EXTRA_TARGET_ACTIVITY_NAME", ActivityResolver.getTripActivityClass(AppContext.getContext()));
        // The upcoming tab is named by a tablet or a phone string resource, chosen by
        // LocalApplication.isTablet().
        intent.putExtra("my_trip_tab", LocalApplication.isTablet() ? activity.getString(R.string.my_trips_upcoming_ab_tablet)
                : activity.getString(R.string.my_trips_upcoming_tab_name));
        activity.startActivity(intent);
    }
}
