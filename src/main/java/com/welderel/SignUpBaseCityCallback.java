/*
 * Receives the city picked for SignUpBaseFragment's city field. A null result is ignored. A real
 * one hides the keyboard, puts the cursor at the start and stores the record as homeLocation;
 * toggle events are ignored.
 */
package com.welderel;

import com.galletix.weather.CityRecord;
import com.welderel.base.ResultCallback;

class SignUpBaseCityCallback implements ResultCallback<CityRecord> {
    final SignUpBaseFragment fragment;

    SignUpBaseCityCallback(SignUpBaseFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onResult(CityRecord result) {
        if (result != null) {
            fragment.dismissKeyboard();
            fragment.cityField.setSelection(0, 0);
            fragment.homeLocation = result;
        }
    }


    @Override
    public void onToggle(boolean show) {
        // Ignore.
    }
}
