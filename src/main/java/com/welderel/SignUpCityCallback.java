/*
 * Receives the city picked for SignUpActivity's city field. A null result is ignored. A real one
 * hides the keyboard, puts the cursor at the start and stores it as homeLocation.
 */
package com.welderel;

import com.galletix.weather.CityRecord;
import com.welderel.base.ResultCallback;

class SignUpCityCallback implements ResultCallback<CityRecord> {
    final SignUpActivity activity;

    SignUpCityCallback(SignUpActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onResult(CityRecord result) {
        if (result != null) {
            activity.dismissKeyboard();
            activity.cityField.setSelection(0, 0);
            activity.homeLocation = result;
        }
    }


    @Override
    public void onToggle(boolean show) {
        // Ignore.
    }
}
