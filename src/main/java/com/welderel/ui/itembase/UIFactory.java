/*
 * Turns itinerary records (car rentals, flights, hotels, meetings and trains) into ordered lists
 * of UISection for display. Each createFrom method builds titled or untitled list sections of
 * ListItem rows, and any non-empty result ends with a notes comment section. Row text comes from
 * shared formatting helpers that turn a null date or location into an empty string. Dial, map and
 * email intents come from static helpers that return null when the data is missing. The three date
 * formatters are created lazily and cached on the instance, so one factory reuses them across
 * calls.
 */
package com.welderel.ui.itembase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.ContactInfo;
import com.galletix.schemas.itinerary.Flight;
import com.galletix.schemas.itinerary.FlightLeg;
import com.galletix.schemas.itinerary.Hotel;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.Train;
import com.galletix.schemas.itinerary.TrainLeg;
import com.galletix.utils.DateUtils;
import com.welderel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UIFactory {
	/**
	 * The getters below build these formatters lazily and then reuse them; each stays null until
	 * the first non-null date is formatted through its matching helper.
	 */
	private SimpleDateFormat timeFormat;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat dateTimeFormat;
	/**
	 * One minute in milliseconds, used to turn a meeting duration in minutes into an offset: 90
	 * minutes gives 5,400,000 ms.
	 */
	private static final int MINUTE = 1000*60;

	/**
	 * This is the only way to get a factory, because the constructor is private; each call returns
	 * a fresh instance whose formatter cache starts empty.
	 */
	public static UIFactory createInstance() {
		return new UIFactory();
	}
	private UIFactory() {
	}
	/**
	 * Reads the field into a local and builds the formatter only while the field is still null,
	 * then stores it, so later calls reuse the same object.
	 */
	private final SimpleDateFormat getTimeFormat() {
		SimpleDateFormat format = timeFormat;
		if(format==null) {
			format = DateUtils.getNeutralSimpleDateFormat("h:mm a");
			timeFormat = format;
		}
		return format;
	}
	/**
	 * Uses the same lazy caching for the date-only pattern: weekday, month, day and four-digit
	 * year.
	 */
	private final SimpleDateFormat getDateFormat() {
		SimpleDateFormat format = dateFormat;
		if(format==null) {
			format = DateUtils.getNeutralSimpleDateFormat("EEE, MMM d yyyy");
			dateFormat = format;
		}
		return format;
	}
	/**
	 * Uses the same lazy caching for the date-and-time pattern, which only the meeting start and
	 * end rows use.
	 */
	private final SimpleDateFormat getDateTimeFormat() {
		SimpleDateFormat format = dateTimeFormat;
		if(format==null) {
			format = DateUtils.getNeutralSimpleDateFormat("EEE, MMM d, h:mm a");
			dateTimeFormat = format;
		}
		return format;
	}
	/**
	 * Builds four sections in fixed order: pickup, drop-off, an untitled details section, and
	 * notes. Each time row uses the time as its label and the date as its value, so a null date
	 * gives a row of two empty strings.
	 */
	public List<UISection> createFromCarRental(Context context, CarRental carRental) {
		List<UISection> result = new ArrayList<UISection>();
		{
			ArrayList<ListItem> pickupListItems = new ArrayList<ListItem>(); 
			pickupListItems.add(new ListItem(formatTime(carRental.getPickUpDateTime()), formatDate(carRental.getPickUpDateTime())));
			// The label is the two-line place name and the value is null; the map intent is null
			// when the location is missing or has no usable coordinates.
			pickupListItems.add(new ListItem(formatLocationName(carRental.getPickupLocation()), null, getLocationIntent(carRental.getPickupLocation()), ListItem.TYPE_MAP));
			// The row is added even when no pickup phone is set; in that case both its value and
			// its dial intent are null.
			pickupListItems.add(new ListItem(context.getString(R.string.text_phone), carRental.getPickupPhone(), getCallIntent(carRental.getPickupPhone()), ListItem.TYPE_PHONE));
			// Fax rows use the two-argument constructor, so they never carry an intent.
			pickupListItems.add(new ListItem(context.getString(R.string.text_fax), carRental.getPickupFax()));
			result.add(new UISection(context.getString(R.string.title_pickup),pickupListItems));
		}
		{
			ArrayList<ListItem> returnListItems = new ArrayList<ListItem>(); 
			returnListItems.add(new ListItem(formatTime(carRental.getDropOffDateTime()), formatDate(carRental.getDropOffDateTime())));
			returnListItems.add(new ListItem(formatLocationName(carRental.getDropOffLocation()), null, getLocationIntent(carRental.getDropOffLocation()), ListItem.TYPE_MAP));
			returnListItems.add(new ListItem(context.getString(R.string.text_phone), carRental.getDropoffPhone(), getCallIntent(carRental.getDropoffPhone()), ListItem.TYPE_PHONE));
			returnListItems.add(new ListItem(context.getString(R.string.text_fax), carRental.getDropoffFax()));
			result.add(new UISection(context.getString(R.string.title_dropoff),returnListItems));
		}
		{
			ArrayList<ListItem> detailsListItems = new ArrayList<ListItem>(); 
			detailsListItems.add(new ListItem(context.getString(R.string.text_rental_company), carRental.getRentalCompany()));
			detailsListItems.add(new ListItem(context.getString(R.string.text_confirmation_code), carRental.getConfirmationNumber()));
			detailsListItems.add(new ListItem(context.getString(R.string.text_car_type), carRental.getCarType()));
			detailsListItems.add(new ListItem(context.getString(R.string.text_daily_price), carRental.getPricePerDay()));
			detailsListItems.add(new ListItem(context.getString(R.string.text_total_price), carRental.getPriceTotal()));
			// A null title gives a section with no header.
			result.add(new UISection(null,detailsListItems));
		}
		result.add(new UISection(context.getString(R.string.title_notes),carRental.getNotes()));
		return result;
	}

	/**
	 * Walks the flight legs in order and adds five sections per leg: departure, arrival, an
	 * untitled ticket section, an untitled general section, and notes. A flight with no legs
	 * returns an empty list.
	 */
	public List<UISection> createFromFlight(Context context, Flight flight) {
		List<UISection> result = new ArrayList<UISection>();
		for (FlightLeg fl : flight.getFlightLeg()) {
			{
				ArrayList<ListItem> departureListItems = new ArrayList<ListItem>(); 
				departureListItems.add(new ListItem(formatTime(fl.getOriginDateTime()), formatDate(fl.getOriginDateTime())));
				departureListItems.add(new ListItem(formatLocationName(fl.getOriginLocation()), null, getLocationIntent(fl.getOriginLocation()), ListItem.TYPE_MAP));
				// The airport row shows code and terminal joined as "ABC, 2" when both exist, or
				// the code alone when only the code exists. When the code is null there is no row,
				// even if a terminal is known.
				if(fl.getOriginAirportCode()!=null && fl.getOriginTerminal()!=null) {
					departureListItems.add(new ListItem(String.format("%s, %s", fl.getOriginAirportCode(),fl.getOriginTerminal())));
				}
				else if(fl.getOriginAirportCode()!=null ) {
					departureListItems.add(new ListItem(fl.getOriginAirportCode()));
				}
				UISection departure = new UISection(context.getString(R.string.title_departure),departureListItems);
				result.add(departure);
			}
			{
				ArrayList<ListItem> arrivalListItems = new ArrayList<ListItem>(); 
				arrivalListItems.add(new ListItem(formatTime(fl.getDestinationDateTime()), formatDate(fl.getDestinationDateTime())));
				arrivalListItems.add(new ListItem(formatLocationName(fl.getDestinationLocation()), null, getLocationIntent(fl.getDestinationLocation()), ListItem.TYPE_MAP));
				if(fl.getDestinationAirportCode()!=null && fl.getDestinationTerminal()!=null) {
					arrivalListItems.add(new ListItem(String.format("%s, %s", fl.getDestinationAirportCode(),fl.getDestinationTerminal())));
				}
				else if(fl.getDestinationAirportCode()!=null ) {
					arrivalListItems.add(new ListItem(fl.getDestinationAirportCode()));
				}
				// The one-argument constructor leaves the value null, so this row shows only its
				// label.
				arrivalListItems.add(new ListItem(context.getString(R.string.text_baggage_claim)));
				UISection arrival = new UISection(context.getString(R.string.title_arrival),arrivalListItems);
				result.add(arrival);
			}
			{
				ArrayList<ListItem> eticketListItems = new ArrayList<ListItem>(); 
				eticketListItems.add(new ListItem(context.getString(R.string.text_eticket), fl.getEticket()));
				eticketListItems.add(new ListItem(context.getString(R.string.text_confirmation_code), fl.getConfirmationNumber()));
				UISection eticket = new UISection(null,eticketListItems);
				result.add(eticket);
			}
			
			{
				ArrayList<ListItem> generalListItems = new ArrayList<ListItem>(); 
				// A leg without a duration renders an empty duration value.
				generalListItems.add(new ListItem(context.getString(R.string.text_duration), fl.getDuration()!=null? fl.getDuration().toString():""));
				generalListItems.add(new ListItem(context.getString(R.string.text_class)));
				generalListItems.add(new ListItem(context.getString(R.string.text_seat), fl.getSeat()));
				generalListItems.add(new ListItem(context.getString(R.string.text_meal), fl.getMeal()));
				generalListItems.add(new ListItem(context.getString(R.string.text_airline), fl.getAirlineName()));
				generalListItems.add(new ListItem(context.getString(R.string.text_airplane), fl.getEquipment()));
				generalListItems.add(new ListItem(context.getString(R.string.text_price), fl.getPrice()));
				
				UISection general = new UISection(null,generalListItems);
				result.add(general);
			}
			
			{
				UISection notes = new UISection(context.getString(R.string.title_notes),flight.getNotes());
				result.add(notes);
			}
		}
		
		
		return result;
	}

	/**
	 * Builds five sections: the hotel name as the title over the map row, then untitled
	 * check-in/out, phone/fax and price sections, and notes last.
	 */
	public List<UISection> createFromHotel(Context context, Hotel hotel) {
		List<UISection> result = new ArrayList<UISection>();
		{
			ArrayList<ListItem> addressListItems = new ArrayList<ListItem>(); 
			addressListItems.add(new ListItem(formatLocationName(hotel.getLocation()), null, getLocationIntent(hotel.getLocation()), ListItem.TYPE_MAP));
			result.add(new UISection(hotel.getName(),addressListItems));
		}
		{
			ArrayList<ListItem> checkInOutListItems = new ArrayList<ListItem>(); 
			checkInOutListItems.add(new ListItem(context.getString(R.string.text_check_in), formatDate(hotel.getCheckin())));
			checkInOutListItems.add(new ListItem(context.getString(R.string.text_check_out), formatDate(hotel.getCheckout())));
			// The nights count is filled into the format string resource; the row has a label and
			// a null value.
			checkInOutListItems.add(new ListItem(String.format(context.getString(R.string.format_nights), hotel.getNights())));
			result.add(new UISection(null,checkInOutListItems));
		}
		{
			ArrayList<ListItem> phoneFaxListItems = new ArrayList<ListItem>(); 
			phoneFaxListItems.add(new ListItem(context.getString(R.string.text_phone), hotel.getPhone(), getCallIntent(hotel.getPhone()), ListItem.TYPE_PHONE));
			phoneFaxListItems.add(new ListItem(context.getString(R.string.text_fax), hotel.getFax()));
			result.add(new UISection(null,phoneFaxListItems));
		}
		{
			ArrayList<ListItem> miscListItems = new ArrayList<ListItem>(); 
			miscListItems.add(new ListItem(context.getString(R.string.text_confirmation_code), hotel.getConfirmationNumber()));
			miscListItems.add(new ListItem(context.getString(R.string.text_daily_price), hotel.getDailyPrice()));
			miscListItems.add(new ListItem(context.getString(R.string.text_total_price), hotel.getTotalPrice()));
			result.add(new UISection(null,miscListItems));
		}
		{
			UISection notes = new UISection(context.getString(R.string.title_notes),hotel.getNotes());
			result.add(notes);
		}
		
		return result;
	}

	/**
	 * Builds four sections: the meeting title over the map row, the start and end times, the
	 * contact rows, and notes.
	 */
	public List<UISection> createFromMeeting(Context context, Meeting meeting) {
		List<UISection> result = new ArrayList<UISection>();
		{
			ArrayList<ListItem> addressListItems = new ArrayList<ListItem>(); 
			addressListItems.add(new ListItem(formatLocationName(meeting.getLocation()), null, getLocationIntent(meeting.getLocation()), ListItem.TYPE_MAP));
			result.add(new UISection(meeting.getTitle(),addressListItems));
		}
		{
			ArrayList<ListItem> dateListItems = new ArrayList<ListItem>(); 
			// When the start time is non-null, this call is what creates dateTimeFormat. The end
			// row below formats through the same cached getter.
			dateListItems.add(new ListItem(context.getString(R.string.text_start), formatDateTime(meeting.getDateTime())));
			// The end is the start plus the duration in minutes. A start at t ms with a 45-minute
			// duration ends at t + 45 × 60000 = t + 2,700,000 ms. With no start, the end stays
			// null and its row shows an empty string. The GMT calendar only turns the sum back
			// into a Date.
			Calendar cal = DateUtils.getGMTCalendarInstance();
			Date endDate = null;
			if(meeting.getDateTime()!=null) {
				cal.setTimeInMillis(meeting.getDateTime().getTime()+meeting.getDuration().intValue()*MINUTE);
				endDate = cal.getTime();
			}
			dateListItems.add(new ListItem(context.getString(R.string.text_end), formatDateTime(endDate)));
			UISection dates = new UISection(null,dateListItems);
			result.add(dates);
		}
		{
			ArrayList<ListItem> contactListItems = new ArrayList<ListItem>(); 
			// Each contact adds name, phone and email rows in that order, so n contacts give 3n
			// rows. The phone and email intents are null when the matching field is missing.
			for(ContactInfo contact: meeting.getContacts().getContact()) {
				contactListItems.add(new ListItem(context.getString(R.string.text_name), contact.getName()));
				contactListItems.add(new ListItem(context.getString(R.string.text_phone), contact.getPhone(), getCallIntent(contact), ListItem.TYPE_PHONE));
				contactListItems.add(new ListItem(context.getString(R.string.text_email), contact.getEmail(), getEmailIntent(contact), ListItem.TYPE_EMAIL));
				
			}
			
			UISection contacts = new UISection(context.getString(R.string.title_meeting_contact),contactListItems);
			result.add(contacts);
		}
		
		{
			UISection notes = new UISection(context.getString(R.string.title_notes),meeting.getNotes());
			result.add(notes);
		}
		
		return result;
	}

	/**
	 * Shows only the first train leg, so the leg list must hold at least one entry, because get(0)
	 * throws on an empty list. Sections come out as details, departure, arrival and that leg's
	 * notes.
	 */
	public List<UISection> createFromTrain(Context context, Train train) {
		List<UISection> result = new ArrayList<UISection>();
		TrainLeg tl = train.getTrainLeg().get(0);
		{
			ArrayList<ListItem> detailsListItems = new ArrayList<ListItem>(); 
			detailsListItems.add(new ListItem(context.getString(R.string.text_suplier_service), tl.getCompany()));
			detailsListItems.add(new ListItem(context.getString(R.string.text_train_bus), tl.getTrainBusNumber()));
			detailsListItems.add(new ListItem(context.getString(R.string.text_confirmation_code), tl.getConfirmationNumber()));
			detailsListItems.add(new ListItem(context.getString(R.string.text_price), tl.getPrice()));
			result.add(new UISection(null,detailsListItems));
		}
		{
			ArrayList<ListItem> departureListItems = new ArrayList<ListItem>(); 
			departureListItems.add(new ListItem(formatTime(tl.getOriginDateTime()), formatDate(tl.getOriginDateTime())));
			departureListItems.add(new ListItem(formatLocationName(tl.getOriginLocation()), null, getLocationIntent(tl.getOriginLocation()), ListItem.TYPE_MAP));
			departureListItems.add(new ListItem(context.getString(R.string.text_platform), tl.getOriginPlatform()));
			departureListItems.add(new ListItem(context.getString(R.string.text_phone), tl.getOriginPhone(), getCallIntent(tl.getOriginPhone()), ListItem.TYPE_PHONE));
			departureListItems.add(new ListItem(context.getString(R.string.text_fax), tl.getOriginFax()));
			UISection departure = new UISection(context.getString(R.string.title_departure),departureListItems);
			result.add(departure);
		}
		{
			ArrayList<ListItem> arrivalListItems = new ArrayList<ListItem>(); 
			arrivalListItems.add(new ListItem(formatTime(tl.getDestinationDateTime()), formatDate(tl.getDestinationDateTime())));
			arrivalListItems.add(new ListItem(formatLocationName(tl.getDestinationLocation()), null, getLocationIntent(tl.getDestinationLocation()), ListItem.TYPE_MAP));
			arrivalListItems.add(new ListItem(context.getString(R.string.text_platform), tl.getDestinationPlatform()));
			arrivalListItems.add(new ListItem(context.getString(R.string.text_phone), tl.getDestinationPhone(), getCallIntent(tl.getDestinationPhone()), ListItem.TYPE_PHONE));
			arrivalListItems.add(new ListItem(context.getString(R.string.text_fax), tl.getDestinationFax()));
			UISection arrival = new UISection(context.getString(R.string.title_arrival),arrivalListItems);
			result.add(arrival);
		}
		{
			UISection notes = new UISection(context.getString(R.string.title_notes),tl.getNotes());
			result.add(notes);
		}
		
		return result;
	}

	/**
	 * A null date gives an empty string, so a formatter is built only when there is a date to
	 * format.
	 */
	private String formatDate(Date date) {
		return date!=null? getDateFormat().format(date):"";
	}
	private String formatDateTime(Date date) {
		return date!=null? getDateTimeFormat().format(date):"";
	}

	/**
	 * Puts the name on the first line and "city, country" on the second, e.g. "Central\nLyon,
	 * France". A null location gives an empty string, but a null field inside it prints as the
	 * text null through String.format.
	 */
	private static String formatLocationName(Location location) {
		return location!=null?String.format("%s\n%s, %s", location.getName(),location.getCity(),location.getCountryName()):"";
	}

	private String formatTime(Date date) {
		return date!=null?getTimeFormat().format(date):"";
	}

	/**
	 * Delegates to the string overload, so a contact with no phone also yields null.
	 */
	private static Intent getCallIntent(ContactInfo contact) {
		return contact!=null? getCallIntent(contact.getPhone()):null;
	}
	/**
	 * Builds a tel: URI for ACTION_DIAL, which opens the dialer with the number filled in rather
	 * than placing the call. A null number gives no intent.
	 */
	private static Intent getCallIntent(String phone) {
		return phone!=null? new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s",phone))):null;
	}
	/**
	 * Returns null unless the contact has an email. Otherwise it addresses an ACTION_SEND
	 * plain-text intent through EXTRA_EMAIL as a one-element array and wraps it in a chooser so
	 * the user picks the mail app.
	 */
	private static Intent getEmailIntent(ContactInfo contact) {
		Intent intent=null;
		if(contact!=null && contact.getEmail()!=null) {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { contact.getEmail() });
			intent = Intent.createChooser(emailIntent, "Send mail...");
		}
		return intent;
	}
	// a map intent is offered only for locations that carry coordinates
	private static Intent getLocationIntent(Location location) {
		// Coordinates of exactly 0,0 count as missing. Locale.US forces a dot as the decimal
		// separator, and %f prints six decimals, so 46.2 and 6.15 become geo:46.200000,6.150000.
		return location!=null && location.getLatitude()!=null && location.getLongitude()!=null && (location.getLatitude()!=0 || location.getLongitude()!=0)? new Intent(Intent.ACTION_VIEW,Uri.parse("geo:"+String.format(Locale.US, "%f,%f", location.getLatitude(),location.getLongitude()))):null;
	}
}
