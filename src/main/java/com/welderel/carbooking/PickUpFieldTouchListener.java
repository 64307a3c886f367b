/*
 * On touch, clears a non-empty pick-up field and the activity's selected pick-up airport. It then
 * restores the hint with its colour and returns false, so the field still handles the touch.
 */
package com.welderel.carbooking;

import android.view.MotionEvent;
import android.view.View;

import com.welderel.R;
import com.welderel.ViewHelper;

class PickUpFieldTouchListener implements View.OnTouchListener {
	final CarSearchActivity activity;
	
	PickUpFieldTouchListener(CarSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(activity.pickUpInput != null && !activity.pickUpInput.getText().toString().equals("")) {
			activity.pickUpInput.setText("");
			activity.pickUpAirport = null;
			ViewHelper.setHintWithColor(activity.pickUpInput, activity.getString(R.string.pick_up_airport));
		}
		return false;
	}
}
