/*
 * On click, puts the booking screen into new card entry mode and records a switchToNewCreditCard
 * tracking event.
 */
package com.welderel.booking;

import android.view.View;

class NewCardClickListener implements View.OnClickListener{
	
final BookingReservationActivity activity;
	
	NewCardClickListener(BookingReservationActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.setNewCardMode(true);
		activity.trackEvent("switchToNewCreditCard");
	}
}
