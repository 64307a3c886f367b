/*
 * Shows the outcome of a completed room reservation. onCreate reads the booking data and
 * reservation from the intent through HotelBookingIntents and fills the layout only when the
 * intent has extras. showReservationDetails also installs the toolbar and then configures the
 * action bar. Both back navigation and launch bring HotelBookingActivity back with CLEAR_TOP and
 * FINISH_SELF so that it finishes itself. launch also asks for the trip screen and requests a sync
 * from PollingService.
 */
package com.welderel.hotelbooking;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.galletix.booking.HotelAvailability;
import com.galletix.booking.HotelBookingData;
import com.galletix.booking.HotelRoomReservationResult;
import com.galletix.booking.RoomAvailability;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.TripUtils;
import com.welderel.ui.NumberFormatHelper;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.StringUtils;

import java.util.Calendar;

public class HotelBookingConfirmationActivity extends RootActivity {
	private HotelBookingData bookingData;
	private HotelRoomReservationResult reservationResult;

	private void initRefreshAnimation() {

	}
	
	/**
	 * Formats with two decimals and puts the currency symbol in front.
	 */
	private String formatPrice(String currency, double price){
		return NumberFormatHelper.formatWithPrefix(NumberFormatHelper.twoDecimalFormat(), currency, price);
	}
	
	private void showReservationDetails(){

		Resources res = getResources();
		// Total is the room price without tax plus taxes and fees; e.g. 200.00 + 30.50 shows as
		// 230.50 after the user's currency symbol.
		double totalPrice = reservationResult.getTotalRoomsPriceNoTax() + reservationResult.getRoomRateTaxesAndFees();
		String currency = TripUtils.getUserCurrencySymbol(getBaseContext());
		DateFormatter formatter = com.galletix.utils.DateUtils2.
				createLocaleStyleFormatter(this, DateFormatPattern.dayMonthDayYear);

		setViewText(R.id.total_payment, formatPrice(currency, totalPrice));

		setViewText(R.id.confirmation_no, reservationResult.getConfirmation());
		
		HotelAvailability hotel = bookingData.getSelectedHotel();
		RoomAvailability room = bookingData.getSelectedRoom();
		setViewText(R.id.hotel_name, hotel.getHotelName());

		setViewText(R.id.address, bookingData.getHotelAddress());

		Calendar checkIn = bookingData.getCheckIn();
		// A missing check-in or check-out date hides its view rather than showing it empty.
		if(checkIn == null)
			hideView(R.id.check_in);
		else{
			setViewText(R.id.check_in, formatter.format(checkIn.getTime()));
		}

        Calendar checkOut = bookingData.getCheckOut();
        if(checkOut == null)
			hideView(R.id.check_out);
		else{
			setViewText(R.id.check_out, formatter.format(checkOut.getTime()));
		}
		
		setViewText(R.id.room_type, room.getTypeDescription());

			// The toolbar must be installed before setupActionBar, which reads
			// getSupportActionBar.
			final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
		
		int numberOfGuests = bookingData.getNumOfGuests();
		// The count picks the plural form and is also the format argument, e.g. 2 fills the plural
		// form for two adults.
		setViewText(R.id.guests, res.getQuantityString(R.plurals.booking_adults_ammount_format, numberOfGuests, numberOfGuests));
			
		String cancellationPolicy = reservationResult.getCancellationPolicy();
		// An empty policy hides both its title and its text.
		if(StringUtils.isEmpty(cancellationPolicy)){
			hideView(R.id.cancellation_policy_title);
			hideView(R.id.cancellation_policy);
		}
		else{
			setViewText(R.id.cancellation_policy, cancellationPolicy);
		}

		View itineraryButton = findViewById(R.id.btn_go1);
		// Both itinerary buttons share one listener.
		View.OnClickListener onClickListener = new ConfirmationClickListener(this);
		itineraryButton.setOnClickListener(onClickListener);

		itineraryButton = findViewById(R.id.btn_go2);
		itineraryButton.setOnClickListener(onClickListener);
		
		setupActionBar();
		
	}

	private void setupActionBar(){
		final ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.booking_confirmation_thank_you));
	}

	/**
	 * Ids not found in the layout are ignored.
	 */
	private void hideView(int id){
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Static entry point: requests a sync, then brings HotelBookingActivity to the top, clearing
	 * activities above it, and tells it to open the trip screen and finish.
	 */
	public static void launch(final Context context) {
		PollingService.requestCheckSync(context);
		Intent launcher = new Intent(context, HotelBookingActivity.class);
		launcher.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launcher.putExtra("FINISH_SELF", true);
		launcher.putExtra("OPEN_TRIP_SCREEN_ON_START", true);
		context.startActivity(launcher);
	}

	@Override
	public void onBackPressed() {		
		// The search activity is started with FINISH_SELF before super finishes this one, so both
		// close and the user does not land back on the search form.
		Intent launcher = new Intent(this, HotelBookingActivity.class);
		launcher.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launcher.putExtra("FINISH_SELF", true);
    	startActivity(launcher);
    	super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.hotel_confirmation);

		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null)
		{
			bookingData = HotelBookingIntents.getBookingData(intent, HotelBookingData.class);
			reservationResult = HotelBookingIntents.getReservation(intent, HotelRoomReservationResult.class);

			showReservationDetails();
		}
		
		initRefreshAnimation();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = true;
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		else {
			isHandled = super.onOptionsItemSelected(item);
		}
		return isHandled;
	}
}
