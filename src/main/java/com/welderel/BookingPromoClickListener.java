/*
 * Click handler that starts the hotel booking intent built by HotelBookingIntents from its
 * BookingPromoActivity's base context.
 */
package com.welderel;

import android.view.View;

import com.welderel.hotelbooking.HotelBookingIntents;

class BookingPromoClickListener implements View.OnClickListener {
	BookingPromoClickListener(BookingPromoActivity activity) {
		this.activity = activity;
	}

	final BookingPromoActivity activity;
	
	@Override
	public void onClick(View v) {
		activity.startActivity(HotelBookingIntents.newBookingIntent(activity.getBaseContext()));
	}
}
