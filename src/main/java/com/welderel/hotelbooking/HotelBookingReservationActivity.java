/*
 * Runs the hotel reservation screen on top of BookingReservationActivity, using the
 * HotelBookingData that loadController reads from the launching intent. initViews fills the
 * summary with hotel, room, guests, dates, a row per night's rate and the totals, and loads the
 * bed-type and smoking spinners. collectUserDetails turns the spinner positions into room codes,
 * and bindBookingProcessor then turns user details, card choice and those codes into name/value
 * pairs on the BookingRequest. Every cast of controller assumes it holds a HotelBookingData. A
 * successful result opens the confirmation screen, while a result with errors shows only the first
 * one.
 */
package com.welderel.hotelbooking;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletix.booking.BookingRequest;
import com.galletix.booking.BookingResponse;
import com.galletix.booking.HotelAvailability;
import com.galletix.booking.HotelBookingData;
import com.galletix.booking.HotelRoomReservationResult;
import com.galletix.booking.RoomAvailability;
import com.galletix.carbooking.DetailsContainer;
import com.galletix.schemas.itinerary.CreditCardInfo;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;
import com.welderel.R;
import com.welderel.TripUtils;
import com.welderel.booking.BookingReservationActivity;
import com.welderel.booking.UserDetailsController;
import com.welderel.ui.NumberFormatHelper;
import com.welderel.utils.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HotelBookingReservationActivity extends BookingReservationActivity {
	
    /**
     * Log tag for this class's debug messages.
     */
    protected final static String TAG3 = HotelBookingReservationActivity.class.getSimpleName();
	
    /**
     * Formats the price with two decimals and the currency symbol as a prefix; used for nightly
     * rates, taxes and fees, and the total.
     */
    private String formatPrice(String currencySymbol, double price) {
        return NumberFormatHelper.formatWithPrefix(NumberFormatHelper.twoDecimalFormat(), currencySymbol, price);
    }

    /*
     * Booking processing
     */
    @Override
    protected void bindBookingProcessor(BookingRequest bookingRequest) {
    	// Builds the reservation form from the user details and the room choices stored by
    	// collectUserDetails. The same name, email and phone fill several keys: reservation name,
    	// confirmed email, and home, mobile and work phone. Fax and company are always sent empty.
    	HotelBookingData bookingData = (HotelBookingData) controller;
    	DetailsContainer details = bookingData.getUserDetails();
    	
    	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("version", "1.1"));
    	params.add(new BasicNameValuePair("userData.firstName", details.getName()));
    	params.add(new BasicNameValuePair("userData.lastName", details.getLastName()));
    	params.add(new BasicNameValuePair("userData.email", details.getEmail()));
    	params.add(new BasicNameValuePair("userData.confirmedEmail", details.getEmail()));
    	params.add(new BasicNameValuePair("userData.reservationFirstName", details.getName()));
    	params.add(new BasicNameValuePair("userData.reservationLastName", details.getLastName()));
    	params.add(new BasicNameValuePair("userData.address.city", details.getCity()));
    	params.add(new BasicNameValuePair("userData.address.countryCode", details.getCountry()));
    	params.add(new BasicNameValuePair("userData.address.stateProvince", details.getState()));
    	params.add(new BasicNameValuePair("userData.address.streetAddress", details.getAddress()));
    	params.add(new BasicNameValuePair("userData.address.postalCode", details.getZipCode()));
    	params.add(new BasicNameValuePair("userData.homePhone", details.getPhone()));
    	params.add(new BasicNameValuePair("userData.mobilePhone", details.getPhone()));
    	params.add(new BasicNameValuePair("userData.workPhone", details.getPhone()));
    	params.add(new BasicNameValuePair("userData.fax", ""));
    	params.add(new BasicNameValuePair("userData.company", ""));

    	CreditCardInfo selectedCard;
    	// A saved card is sent by id plus security code only when new-card mode is off and a card
    	// is selected; the assignment runs only after the mode check passes. Every other case,
    	// including no saved card selected, sends the full card fields.
    	if (!isNewCardMode() && (selectedCard = details.getSelectedCreditCard()) != null) {
	    	params.add(new BasicNameValuePair("selectedCreditCardId", selectedCard.getId()));
	    	params.add(new BasicNameValuePair("selectedCreditCardSecurityCode", details.getSecurityCode()));
    	} else {
	    	params.add(new BasicNameValuePair("creditCard.creditCardType", details.getCreditCardType()));
	    	params.add(new BasicNameValuePair("creditCard.creditCardFullNumber", details.getCreditCardNumber()));
	    	params.add(new BasicNameValuePair("creditCard.creditCardIdentifier", details.getSecurityCode()));
	    	// The card start date is always today's date, formatted with logger.
	    	params.add(new BasicNameValuePair("creditCard.creditCardStartDate", logger.format(Calendar.getInstance().getTime())));
	    	params.add(new BasicNameValuePair("creditCard.creditCardExpirationMonth", details.getExpirationMonthStr()));
	    	params.add(new BasicNameValuePair("creditCard.creditCardExpirationYear", details.getExpirationYearStr()));
            // Holder name and email come from the user's own details, not from separate card
            // fields.
            params.add(new BasicNameValuePair("creditCard.creditCardHolderFirstName", details.getName()));
            params.add(new BasicNameValuePair("creditCard.creditCardHolderLastName", details.getLastName()));
            params.add(new BasicNameValuePair("creditCard.creditCardHolderEmail", details.getEmail()));
    	}
    	// These values come from the selected room and from collectUserDetails, so the selected
    	// room must be non-null here.
    	params.add(new BasicNameValuePair("roomUniqueKey", bookingData.getSelectedRoom().getRoomUniqueKey()));
    	params.add(new BasicNameValuePair("selectedSmokingPrefs", bookingData.getSelectedSmokingPreferenceCode()));
    	params.add(new BasicNameValuePair("selectedBedTypeId", bookingData.getSelectedBedTypeId()));
    	// Sent as the strings "true" or "false".
    	params.add(new BasicNameValuePair("rememberCardDetails", details.isSaveCreditCard() ? Boolean.TRUE.toString() : Boolean.FALSE.toString()));
    	
	    if (DebugLog.isDebugEnabled()) {
	    	// only parameter names are logged; values hold card and personal data
	    	StringBuffer sb = new StringBuffer("sent params:\n");
	    	for (NameValuePair p: params) {
	    		sb.append(p.getName()).append('\n');
	    	}
	    	DebugLog.logDebug(TAG3, sb.toString());
	    }
	    // The session cookie from the booking data becomes the request session id, and the whole
	    // parameter list goes in through setHeaders.
	    bookingRequest.setSessionId(bookingData.getSessionCookie());
	    bookingRequest.setHeaders(params);
    }
    
    @Override
    protected void showBookingSuccess(BookingResponse response) {
    	// Only a HotelRoomReservationResult is handled; any other response type leaves the screen
    	// unchanged. If the errors list is non-empty, only its first entry is shown, with null
    	// turned into an empty string.
    	if (response instanceof HotelRoomReservationResult) {
    		HotelRoomReservationResult result = (HotelRoomReservationResult) response;
    		if (result.getErrors() != null && !result.getErrors().isEmpty()) {
    			super.showMessage(TripUtils.nullToEmpty(result.getErrors().get(0)), true);
    		} else {
	    		DebugLog.logDebug(TAG3, "reservation success");

				HotelBookingData bookingData = (HotelBookingData) controller;
	    		// The confirmation screen gets both the booking data and the reservation result
	    		// through HotelBookingIntents, the same helper loadController reads from.
	    		final Intent intent = new Intent(HotelBookingReservationActivity.this, HotelBookingConfirmationActivity.class);
	    		HotelBookingIntents.putBookingData(intent, bookingData);
	    		HotelBookingIntents.putReservation(intent, result);
	    		startActivity(intent);
    			trackScreen("HotelBookingConfirmation");

    		}
    	}
    }

    @Override
    protected void showBookingError(Throwable exc) {
    	
    }
    
    @Override
    protected String getBookingUrl() {
        // The endpoint comes from the AppConstants singleton.
        return AppConstants.getInstance().getHotelReservationUrl();
    }

    @Override
    protected UserDetailsController loadController() {
        // Reads the booking data from the launching intent as a HotelBookingData, which the casts
        // of controller in this class depend on.
        return HotelBookingIntents.getBookingData(getIntent(), HotelBookingData.class);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.hotel_reservation_title);
    }

    @Override
    protected String getSubtitleText() {
        return "";
    }

    @Override
    protected CharSequence getProgressMessage() {
        return getString(R.string.hotel_booking_reservation_in_progress_message);
    }

    /**
     * These flags set up the shared form: summary and preferences shown, additional info and card
     * note hidden. The card security field is shown and required, since bindBookingProcessor sends
     * the security code in both card modes.
     */
    @Override
    protected boolean isSummaryVisible() {
        return true;
    }

    @Override
    protected boolean isPrefsVisible() {
        return true;
    }

    @Override
    protected boolean isAdditionalInfoVisible() {
        return false;
    }

    @Override
    protected boolean isCardSecurityVisible() {
        return true;
    }
    
    @Override
    protected boolean isCardNoteVisible() {
    	return false;
    }
    
    @Override
    protected boolean isSecurityCodeRequired() {
        return true;
    }
    
    @SuppressWarnings("deprecation")
	@Override
    protected void initViews() {
    	// The base setup runs before the hotel-specific fields are filled.
    	super.initViews();
    	Resources res = getResources();
    	HotelBookingData bookingData = (HotelBookingData) controller;
    	Locale locale = LocaleUtils.getLocale(this);
        // The date order comes from the device settings. Two formatters share it: the long
        // day-month-day form for each nightly rate row and the month-day form for check-in and
        // check-out.
        int order = DateUtils2.getDateOrder(this, true);
		DateFormatter dayFormatter = DateUtils2.newStyleFormatter(DateFormatPattern.longDayMonthDay, locale, order);
		DateFormatter monthFormatter = DateUtils2.newStyleFormatter(DateFormatPattern.monthDay, locale, order);
		HotelAvailability hotel = bookingData.getSelectedHotel();
        RoomAvailability room = bookingData.getSelectedRoom();
        
        // Hotel info
        setTextIfPresent(R.id.reservation_item_name, hotel.getHotelName());
        setTextIfPresent(R.id.reservation_item_address, bookingData.getHotelAddress());
        setTextIfPresent(R.id.txt_room_type, room.getTypeDescription());
        int nGuests = bookingData.getNumOfGuests();
        // The plural form is chosen by nGuests, which also fills the format argument, so 1 and 2
        // guests can take different wording.
        setTextIfPresent(R.id.txt_guests, res.getQuantityString(R.plurals.booking_adults_ammount_format, nGuests, nGuests));
        setTextIfPresent(R.id.txt_check_in, monthFormatter.format(bookingData.getCheckIn().getTime()));
        setTextIfPresent(R.id.txt_check_out, monthFormatter.format(bookingData.getCheckOut().getTime()));

    	// Daily & total amount
        LayoutInflater inflater = LayoutInflater.from(HotelBookingReservationActivity.this);
        LinearLayout ratesLayout = (LinearLayout) findViewById(R.id.view_room_rates);
        String sym = TripUtils.getUserCurrencySymbol(getBaseContext());
	    // Builds one row per entry in room.getDates(). Each entry is read as epoch milliseconds,
	    // and the promo rate at the same index is its price, so getPromoRates must be at least as
	    // long as getDates. For example, three dates give three rows, each showing that night's
	    // promo rate.
	    for (int nDay = 0; nDay < (room.getDates().length); nDay++) {
	        // The row is inflated without a parent, so addView passes full-width, wrap-content
	        // layout params.
	        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.booking_reservation_row, null);
	        TextView title = (TextView) layout.findViewById(R.id.txt_title);
	        TextView rate = (TextView) layout.findViewById(R.id.txt_rate);
			title.setText(getString(R.string.hotel_booking_reservation_format_rate_for_1s_date, dayFormatter.format(new Date(room.getDates()[nDay]))));
			rate.setText(formatPrice(sym, room.getPromoRates()[nDay]));
	    	ratesLayout.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    }
		// Taxes and fees and the total are read from the room's charge fields, not summed from the
		// nightly rows.
		setTextIfPresent(R.id.txt_rates, formatPrice(sym, room.getChargeRoomTaxesAndFees()));
		setTextIfPresent(R.id.txt_total, formatPrice(sym, room.getChargeRoomTotal()));

		// Bed types and smoking preferences
        Spinner spinner = (Spinner)findViewById(R.id.spinner_bed_type);
        // Spinner positions match the indexes of getBedTypeId, which collectUserDetails depends
        // on. The smoking spinner below pairs with getSmokingPreferenceCode the same way.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, room.getBedTypeDescription());
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        
        spinner = (Spinner) findViewById(R.id.spinner_smoking_prefs);
        arrayAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, room.getSmokingPreferenceName());
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onViewsReady() {
        // Rules and Restrictions clicker
        setTextIfPresent(R.id.rules_restrictions_title, Html.fromHtml(String.format("%s <u>%s</u>", getString(R.string.car_booking_acceptance), getString(R.string.rules_and_restrictions))));
        // The rules title underlines the rules phrase through HTML, and a tap opens
        // RulesClickListener.
        findViewById(R.id.rules_restrictions_title).setOnClickListener(new RulesClickListener(this));

        // Cancellation Policy
        String policyDescription = ((HotelBookingData)controller).getSelectedRoom().getCancellationPolicyDescription();
        // The cancellation policy link is set up only when the room has a non-blank policy
        // description. Otherwise the rules title is rewritten without the underline, its click
        // listener stays in place, and the cancellation title is not touched.
        if (TripUtils.isNotBlank(policyDescription)) {
        	setTextIfPresent(R.id.cancellation_policy_title, Html.fromHtml(String.format("%s <u>%s</u>", getString(R.string.hotel_booking_cancellation_policy_prefix), getString(R.string.hotel_booking_cancellation_policy))));
        	findViewById(R.id.cancellation_policy_title).setOnClickListener(new CancellationPolicyClickListener(this, policyDescription));
        } else {
        	setTextIfPresent(R.id.rules_restrictions_title, Html.fromHtml(String.format("%s %s", getString(R.string.car_booking_acceptance), getString(R.string.rules_and_restrictions))));
        }
    }
    
	@Override
	protected void collectUserDetails() {
    	HotelBookingData bookingData = (HotelBookingData)controller;
        RoomAvailability bookable = bookingData.getSelectedRoom();
        // The fallback is the first bed type id, or "" when the room has none. A spinner position
        // outside the id array, such as -1 when nothing is selected, uses the fallback. For
        // example, ids {"K","Q"} give "Q" at position 1 and "K" at position -1.
        String bedTypeId = (bookable.getBedTypeId().length > 0 ? bookable.getBedTypeId()[0] : "");
        int spinnerPos = ((Spinner) findViewById(R.id.spinner_bed_type)).getSelectedItemPosition();
        bookingData.setSelectedBedTypeId(spinnerPos >= 0 && spinnerPos < bookable.getBedTypeId().length ? bookable.getBedTypeId()[spinnerPos] : bedTypeId);

        // Same mapping for the smoking preference codes, with the same fallback to the first code
        // or "".
        String smokingPrf = (bookable.getSmokingPreferenceCode().length > 0 ? bookable.getSmokingPreferenceCode()[0] : "");
        spinnerPos = ((Spinner) findViewById(R.id.spinner_smoking_prefs)).getSelectedItemPosition();
        bookingData.setSelectedSmokingPreferenceCode(spinnerPos >= 0 && spinnerPos < bookable.getSmokingPreferenceCode().length ?  bookable.getSmokingPreferenceCode()[spinnerPos] : smokingPrf);

        // Called last, so the hotel choices are stored before the base class collects the rest of
        // the user details.
        super.collectUserDetails();
	}
}
