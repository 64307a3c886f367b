/*
 * On touch, clears the country field and the activity's selected residence country when both are
 * set, then returns false so the field still gets the touch normally.
 */
package com.welderel.carbooking;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

class CountryFieldTouchListener implements View.OnTouchListener {
	final CarSearchActivity activity;
	CountryFieldTouchListener(CarSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(activity.residenceCountry != null && !(((AutoCompleteTextView)view).getText().toString().equals(""))) {
			((AutoCompleteTextView)view).setText("");
			activity.residenceCountry = null;
		}
		return false;
	}
}
