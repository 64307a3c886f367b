/*
 * Touch listener that empties a non-empty AutoCompleteTextView and returns false, so the touch
 * still reaches the view's own handling.
 */
package com.welderel.booking;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

class ClearTextOnTouchListener implements View.OnTouchListener {

		final BookingReservationActivity activity;

	ClearTextOnTouchListener(BookingReservationActivity activity) {
		this.activity = activity;
	}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (!((AutoCompleteTextView) view).getText().toString().equals("")) {
				((AutoCompleteTextView) view).setText("");
			}
			return false;
		}
}
