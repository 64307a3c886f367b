/*
 * Opens the currency converter screen. A click records a tracking event named "Button" plus the
 * target activity's simple class name, then starts that activity from the held home activity.
 */
package com.welderel.ui.activities.exclusive;

import android.content.Intent;
import android.view.View;

import com.welderel.ui.activities.singlepane.CurrencyConverterRootActivity;

class CurrencyConverterClickListener implements View.OnClickListener {
    final HomeNavigationRootActivity activity;

    CurrencyConverterClickListener(HomeNavigationRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // For this target, the event name is "ButtonCurrencyConverterRootActivity".
        activity.trackScreen("Button" + CurrencyConverterRootActivity.class.getSimpleName());
        Intent intent = new Intent(activity, CurrencyConverterRootActivity.class);
        activity.startActivity(intent);
    }
}
