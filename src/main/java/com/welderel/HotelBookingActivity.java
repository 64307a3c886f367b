package com.welderel;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.common.AppSettings;
import com.galletix.common.DateUtils;
import com.galletix.schemas.itinerary.ItineraryItem;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Suggestion;
import com.galletix.weather.CityRecord;
import com.welderel.common.AddressCallback;
import com.welderel.ui.CityAdapter;
import com.welderel.ui.CityListDialog;
import com.welderel.ui.LocationAutoComplete;
import com.welderel.ui.SelectionCallback;
import com.welderel.utils.GeoSuggestionProvider;
import com.welderel.utils.MapUtils;
import com.welderel.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Hotel search form for location, check-in and check-out dates and guest count, which opens the
 * results screen.
 */
public class HotelBookingActivity extends BaseActivity implements View.OnTouchListener, AddressCallback, SelectionCallback {

	TextView guestView;
	TextView checkInView;
	TextView checkOutView;
	AutoCompleteTextView locationField;
	CityAdapter cityAdapter;
	CityListDialog cityListView;

	Date checkInDate;
	Date checkOutDate;
	/**
	 * Counted from 1; entry i of booking_guest_count stands for i + 1 guests.
	 */
	int guestCount = 1;

	Double latitude;
	Double longitude;
	String city;
	String countryId;
	String stateId;
	/**
	 * Set only when latitude and longitude hold a usable position; the find-location button
	 * ignores taps while this is false.
	 */
	boolean hasCoordinates = false;

	SimpleDateFormat dateFormat = DateUtils.createFormat(" MMM d, yyyy");

	// datepickerId 1 is the check-in picker, 2 the check-out picker
	private void showDatePicker(int datepickerId) {
		// A final copy, so the anonymous listener below can read it.
		final int myId = datepickerId;
		// Both dates must be non-null here; onCreate sets them before any picker can open.
		Date date = datepickerId == 1 ? checkInDate : checkOutDate;
		Calendar c;
		c = DateUtils.newCalendar();
		c.setTime(date);
		DatePickerDialog datePicker;
		datePicker = new DatePickerDialog(HotelBookingActivity.this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar c1 = DateUtils.newCalendar();
				// Clearing zeroes the time of day, so the chosen date is midnight and compareTo
				// matches dates from earlier picks.
				c1.clear();
				c1.set(year, monthOfYear, dayOfMonth);
				Date selDate = c1.getTime();

				if (myId == 1) {
					if (checkInDate.compareTo(selDate) != 0) {
						checkInDate = selDate;
						// A check-in moved past check-out pulls check-out to the same day.
						if (checkInDate.compareTo(checkOutDate) > 0) {
							checkOutDate = checkInDate;
						}
					}
				} else {
					if (checkOutDate.compareTo(selDate) != 0) {
						checkOutDate = selDate;
						// A check-out moved before check-in is held at the check-in day.
						if (checkOutDate.compareTo(checkInDate) < 0) {
							checkOutDate = checkInDate;
						}
					}
				}

				// Both labels are refreshed because a check-in change may also have moved
				// check-out.
				checkInView.setText(dateFormat.format(checkInDate));
				checkOutView.setText(dateFormat.format(checkOutDate));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

		datePicker.show();

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The onTouch handler main purpose is to allow the text view for the
		// dates entering to accept tap events also when they are not focusable
		/* we support only the UP event */
		if (event.getAction() != MotionEvent.ACTION_UP)
			return false;

		/* the guest number dialog */
		if (view == guestView) {
			final String[] items = getResources().getStringArray(R.array.booking_guest_count);
			// The preselected row is guestCount - 1, which turns the 1-based count into a 0-based
			// index.
			new AlertDialog.Builder(this).setTitle("Guest").setSingleChoiceItems(items, guestCount - 1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					guestCount = item + 1;
					guestView.setText(items[item]);
					dialog.cancel();
				}
			}).show();
			return true;

		} else if (view == checkInView) {
			showDatePicker(1);
			return true;

		} else if (view == checkOutView) {
			showDatePicker(2);
			return true;
		}

		return false;
	}

	private static Handler handler = new Handler();

	// A City was selected by a name in a trip
	@Override
	public final void onCitySelected(Object data) {
		// The coordinates of this city are known, so they are saved as well
		CityRecord city = (CityRecord) data;
		// latitude and longitude must be numeric strings; otherwise parseDouble throws and the
		// fields are left partly updated.
		countryId = city.countryCode;
		this.city = city.name;
		stateId = city.stateCode;
		latitude = Double.parseDouble(city.latitude);
		longitude = Double.parseDouble(city.longitude);
		hasCoordinates = true;
		locationField.setText(city.getDisplayName());
	}

	@Override
	public final void onAddressSelected(final Address address) {

		// The fields change only 500 ms later, so until then hasCoordinates and the location still
		// belong to the previous choice.
		dismissProgress();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				locationField.setText(address.getAddressLine(0));
				// Reset first so a flag from an earlier city cannot carry over.
				hasCoordinates = false;

				/*
				 * the country code - two alpha chars making the country
				 * iso-3166-1 code
				 */
				countryId = address.getCountryCode();
				stateId = address.getAdminArea();
				// A missing coordinate becomes 0.0, so a position of exactly (0, 0) counts as
				// having no coordinates.
				latitude = address.hasLatitude() ? address.getLatitude() : 0.0;
				longitude = address.hasLongitude() ? address.getLongitude() : 0.0;

				if (latitude != 0 || longitude != 0)
					hasCoordinates = true;

			}
		}, 500);

	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.booking);

		setHeader("Search for Hotels", R.drawable.hotel_header_icon);

		locationField = (AutoCompleteTextView) findViewById(R.id.tv_location);

		/* checking if information was passed to the activity via intent extras */
		String firstValidCheckinStartTime = getIntent().getStringExtra("SUGGESTION_KEY_1");
		String tripId = getIntent().getStringExtra("SUGGESTION_KEY_TRIP");
		hasCoordinates = false;

		// Null when no matching suggestion exists, and then the trip branch below runs.
		Suggestion accomodation = SuggestionManager.findSuggestion(firstValidCheckinStartTime, tripId, "MISSING_ACCOMMODATIONS");

		Date today = new Date();

		/*
		 * when coming from the suggestion activity there is a suggestion in
		 * the intent, which might come with preset options
		 */
		if (accomodation != null) {
			Map<String, String> options = accomodation.getOptions();

			/* Setting the checkin and checkout dates */
			checkInDate = DateUtils.parseDate(MapUtils.getValue("checkInDate", options));
			// A check-in that daysBetween puts before today is replaced by today.
			if (DateUtils.daysBetween(today, checkInDate) < 0)
				checkInDate = today;
			/* now checkout */
			checkOutDate = DateUtils.parseDate(MapUtils.getValue("checkOutDate", options));
			// Check-out on or before check-in becomes check-in plus 2 × 24 × 3,600,000 ms =
			// 172,800,000 ms.
			if (DateUtils.daysBetween(checkInDate, checkOutDate) <= 0)
				// two days after check-in
				checkOutDate = new Date(checkInDate.getTime() + 172800000L);

			/* city name and country id and others */
			city = options.get("city");
			// Stored as given; Map.get yields null when the option is absent.
			countryId = options.get("countryID");
			stateId = TextHelper.clean(options.get("stateId"));

			/* checking lat and long are there */
			if (options.containsKey("longCity") && options.containsKey("latCity")) {
				latitude = Double.parseDouble(options.get("latCity"));
				longitude = Double.parseDouble(options.get("longCity"));
				hasCoordinates = true;
			}

			/* guests ammount */
			try {
				// A missing or non-numeric value falls back to 1 guest.
				guestCount = Integer.parseInt(TextHelper.clean(options.get("numberOfTravelers")));
			} catch (Exception e) {
				guestCount = 1;
			}
		} else {
			// Try to get data from a trip. Trip id is passed to us
			ItineraryItem trip = TripStore.getTrip(tripId);
			// All three checks guard the chained getSummary().getLocation() calls below.
			if (trip != null && trip.getSummary() != null && trip.getSummary().getLocation() != null) {
				// We have a trip. take from it everything we want
				Location location = trip.getSummary().getLocation();
				// The date
				checkInDate = DateUtils.parseDate(trip.getSummary().getStartDate());
				if (DateUtils.daysBetweenMillis(today.getTime(), checkInDate.getTime()) < 0)
					checkInDate = today;
				// now checkout
				checkOutDate = DateUtils.parseDate(trip.getSummary().getEndDate());
				if (DateUtils.daysBetweenMillis(checkInDate.getTime(), checkOutDate.getTime()) <= 0)
					// two days after check-in
					checkOutDate = new Date(checkInDate.getTime() + 172800000L);
				// city name and country id and others
				city = location.getCity();
				countryId = location.getCountryCode();
				stateId = TextHelper.clean(location.getStateOrProvince());
				// Coordinates are taken only when the location reports a valid address.
				if (location.isValidAddress()) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					hasCoordinates = true;
				}
				guestCount = 1;
			} else {
				// get defaults from current date and New York
				checkInDate = new Date();
				// The default city has no coordinates, so find-location does nothing until a city
				// or address is chosen.
				checkOutDate = new Date(checkInDate.getTime() + 172800000L);

				city = "New York";
				countryId = "US";
				stateId = "NY";
				guestCount = 1;
			}
		}

		locationField.setText(city);

		new LocationAutoComplete(this).attach(new GeoSuggestionProvider(AppSettings.getInstance().getGeoSettings()), locationField, this);

		guestView = (TextView) findViewById(R.id.txt_guest);
		guestView.setText(Integer.toString(guestCount));

		/*
		 * making sure pressing on the text view brings up the date
		 * picker/guest picker
		 */
		guestView.setFocusable(false);

		checkInView = (TextView) findViewById(R.id.txt_check_in);
		checkInView.setFocusable(false);
		checkOutView = (TextView) findViewById(R.id.txt_check_out);
		checkOutView.setFocusable(false);

		checkInView.setText(dateFormat.format(checkInDate));
		checkOutView.setText(dateFormat.format(checkOutDate));

		guestView.setOnTouchListener(this);
		checkInView.setOnTouchListener(this);
		checkOutView.setOnTouchListener(this);

		findViewById(R.id.btn_find_location).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BookingHotelComperator useFilter = new BookingHotelComperator(BookingSortMethod.PRICE);

				// Without coordinates the tap is silently ignored.
				if (hasCoordinates) {
					startActivity(new Intent(BookingHotelResultsActivity.getActivity(city, stateId, countryId, null, checkInDate, checkOutDate, useFilter,
							latitude, longitude, false, guestCount)));
				}

			}
		});

		findViewById(R.id.button_hotel_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookingHotelComperator useFilter = new BookingHotelComperator(BookingSortMethod.PRICE);
				// This search starts whether or not coordinates are known, so latitude and
				// longitude may be null here.
				startActivity(new Intent(BookingHotelResultsActivity.getActivity(city, stateId, countryId, null, checkInDate, checkOutDate, useFilter,
						latitude, longitude, false, guestCount)));
			}
		});

		cityAdapter = new CityAdapter(this);
		cityAdapter.setCities(SuggestionManager.getTripCities().values());
		cityListView = new CityListDialog(this, cityAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onCitySelected(cityAdapter.getItem(which));
			}
		});

		// With no trip cities the list button is disabled and never gets a listener.
		if (cityAdapter.getCount() <= 0) {
			findViewById(R.id.btn_city_list).setEnabled(false);
		} else {
			findViewById(R.id.btn_city_list).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/*
					 * shows the dialog that receives a city from the
					 * user from his prev. trips
					 */
					cityListView.show();
				}
			});
		}
		/* accessory buttons to change the guest count */
		final View btnGuestPlus = findViewById(R.id.btn_guest_plus);
		final View btnGuestMinus = findViewById(R.id.btn_guest_minus);
		// The same array sets the guest dialog's choices, so + and the dialog share one upper
		// bound.
		final int maxGuests = getResources().getStringArray(R.array.booking_guest_count).length;

		View.OnClickListener guestButtonOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The null view comes from the setup call below, which keeps the count as set.
				if (view != null) {
					if (guestCount < maxGuests && view == btnGuestPlus)
						guestCount++;
					else if (guestCount > 1 && view == btnGuestMinus)
						guestCount--;
				}

				// Disabling at each end keeps the count within 1..maxGuests.
				btnGuestMinus.setEnabled(guestCount != 1);
				btnGuestPlus.setEnabled(guestCount < maxGuests);

				guestView.setText(Integer.toString(guestCount));
			}
		};

		btnGuestPlus.setOnClickListener(guestButtonOnClickListener);
		btnGuestMinus.setOnClickListener(guestButtonOnClickListener);
		guestButtonOnClickListener.onClick(null); // initialize the control status

		boolean finished = false;
		Intent intent = getIntent();
		if (intent != null) {
			// The trip screen is started first; with FINISH_SELF this activity then closes and
			// leaves that screen showing.
			if (intent.getBooleanExtra("OPEN_TRIP_SCRREN_ON_START", false)) {
				Intent newIntent = new Intent(this, TripActivity.class);
				startActivity(newIntent);
			}
			if (intent.getBooleanExtra("FINISH_SELF", false)) {
				finish();
				finished = true;
			}
		}

		// Check that we have data connection.
		if (!finished && !NetworkUtils.isNetworkAvailable(getBaseContext())) {
			String msg = getBaseContext().getString(R.string.error_no_network);
			Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
