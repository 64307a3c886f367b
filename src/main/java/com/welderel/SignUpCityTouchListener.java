/*
 * On touch, empties the city field once a home location exists and the field has text.
 * homeLocation stays set, and returning false keeps normal touch handling.
 */
package com.welderel;

import android.view.MotionEvent;
import android.view.View;

class SignUpCityTouchListener implements View.OnTouchListener {
    final SignUpActivity activity;

    SignUpCityTouchListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.homeLocation != null && !activity.cityField.getText().toString().equals("")) {
            activity.cityField.setText("");
        }
        return false;
    }
}
