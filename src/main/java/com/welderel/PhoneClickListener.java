/*
 * Click handler that builds the reservation call from string resources: the number comes from
 * R.string.limo_phone_number, and IntentUtils does the dialing.
 */
package com.welderel;

import android.app.Activity;
import android.view.View;

import com.welderel.utils.IntentUtils;

/**
 * Dials the limousine reservation line.
 */
class PhoneClickListener implements View.OnClickListener {
    private final Activity activity;

    PhoneClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The same service_limo_reservation text fills both of the last two arguments.
        IntentUtils.dialPhone(activity, activity.getString(R.string.limo_phone_number),
                activity.getString(R.string.service_limo_reservation), activity.getString(R.string.service_limo_reservation));
    }
}
