/*
 * On touch, empties the city field once a home location is chosen and the field holds text.
 * homeLocation itself is kept, and returning false lets the touch reach the field's normal
 * handling.
 */
package com.welderel;

import android.view.MotionEvent;
import android.view.View;

class SignUpBaseCityTouchListener implements View.OnTouchListener {
    final SignUpBaseFragment fragment;

    SignUpBaseCityTouchListener(SignUpBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (fragment.homeLocation != null && !fragment.cityField.getText().toString().equals("")) {
            fragment.cityField.setText("");
        }
        return false;
    }
}
