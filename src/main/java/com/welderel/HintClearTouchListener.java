/*
 * On any touch, if the search field's hint is non-empty, clears its text and sets the hint back to
 * the select-city prompt in the default hint colour. It returns false, so the field still handles
 * the touch itself.
 */
package com.welderel;

import android.view.MotionEvent;
import android.view.View;

class HintClearTouchListener implements View.OnTouchListener {
	final WeatherActivity activity;
	HintClearTouchListener(WeatherActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!activity.citySearchView.getHint().toString().equals("")) {
			activity.citySearchView.setText("");
			ViewHelper.setHintWithColor(activity.citySearchView, activity.getString(R.string.select_city));
		} 
		return false;
	}
}
