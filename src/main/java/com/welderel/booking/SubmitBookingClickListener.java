/*
 * Starts the booking submission on click, ignoring clicks while activity.submitting is true.
 */
package com.welderel.booking;

import android.view.View;

class SubmitBookingClickListener implements View.OnClickListener{
	
	final BookingReservationActivity activity;
	
	SubmitBookingClickListener(BookingReservationActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onClick(View v) {
			if (!activity.submitting) {
				activity.submit();
			}
	}
	
}
