/*
 * Clears the drop-off airport as soon as its input is touched, if the input holds text.
 */
package com.welderel.carbooking;

import android.view.MotionEvent;
import android.view.View;

import com.welderel.R;
import com.welderel.ViewHelper;

class ClearDropOffTouchListener implements View.OnTouchListener {
    final CarSearchActivity activity;

    ClearDropOffTouchListener(CarSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only non-empty text triggers the reset, which blanks the field, drops the stored airport
        // and restores the hint through ViewHelper.
        if (activity.dropOffInput != null
                && !activity.dropOffInput.getText().toString().equals("")) {
            //clear drop off location
            activity.dropOffInput.setText("");
            activity.dropOffAirport = null;
            ViewHelper.setHintWithColor(activity.dropOffInput, activity.getString(R.string.drop_off_airport));
        }
        return false;  //propagate the event down to the next level
    }
}
