/*
 * Collects a hotel search (destination city, check-in and check-out dates, guest count), first
 * filled from a suggestion or trip named by the launching intent. onCreate calls
 * applySuggestionExtras before it binds the fields, so the dates and guest count it sets are what
 * the fields first show. The city can then change through autocomplete (onItemSelected), the
 * trip-location dialog, or the current-location path, where useCurrentLocation asks
 * LocationProvider for an address and onAddressResolved hands it to a delayed task. Every city
 * path shown here writes the country, city name, coordinates and the
 * hasCoordinates/locationResolved flags together. Touching the date or guest fields opens pickers
 * whose listeners get this activity.
 */
package com.welderel.hotelbooking;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.reporting.ReportingConstants;
import com.galletix.reporting.ReportingConstantsPermissions;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;
import com.galletix.weather.CityRecord;
import com.welderel.R;
import com.welderel.ItineraryLookup;
import com.welderel.TripRepository;
import com.welderel.TripUtils;
import com.welderel.lifecycle.PermissionListener;
import com.welderel.money.AddressCallback;
import com.welderel.money.LocationProvider;
import com.welderel.ui.AutoCompleteDialog;
import com.welderel.ui.LocationAdapter;
import com.welderel.ui.SelectionListener;
import com.welderel.ui.SuggestionAdapter;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.CitySuggestionSource;
import com.welderel.utils.IntentFactory;
import com.welderel.utils.NetworkUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Serves as the touch listener for the three read-only fields, the location-permission listener,
 * the LocationProvider address callback and the selection listener for city suggestions.
 */
public class HotelBookingActivity extends RootActivity implements View.OnTouchListener,
		PermissionListener, AddressCallback, SelectionListener<CityRecord> {
	String mCountryId;
	String mState;
	Double mLatitude;
	Double mLongitude;
	/**
	 * True only after mLatitude/mLongitude were set from suggestion extras, a trip location or a
	 * picked city; clearCitySelection sets it false.
	 */
	boolean hasCoordinates = false;
    /**
     * Every path here that sets coordinates also sets this to false.
     */
    boolean locationResolved = false;
	TextView mCheckInDateField;
	TextView mCheckOutDateField;
	TextView mGuestsField;
	DateFormatter mDateFormatter;
	Date mCheckInDate;
	Date mCheckOutDate;
	/**
	 * Snapshots of the current dates, taken by showDatePicker just before a date dialog opens.
	 */
	Date mReqCheckInDate;
	Date mReqCheckOutDate;
	/**
	 * Must stay at least 1, because showGuestPicker uses mNumOfGuests - 1 as the checked index.
	 */
	int mNumOfGuests = 1;
	AutoCompleteTextView locationTextView;
	AutoCompleteDialog locationAutoCompleteDropDialog;
	LocationAdapter locationsAdapter;
	final SuggestionAdapter<CityRecord> citySuggestionAdapter = new 
			SuggestionAdapter<CityRecord>(this, null);
	String cityStr;

	/**
	 * Looks up the suggested action by key, falling back on the trip key with
	 * "MISSING_ACCOMMODATIONS". If none is found, it uses the trip's destination, and if there is
	 * no trip either, it uses defaults. Both flags are cleared first, so a branch that finds no
	 * coordinates leaves them false.
	 */
	private void applySuggestionExtras(String suggestionKey, String tripKey)
	{
		hasCoordinates = false;
		locationResolved = false;

		NotificationAction hotelSuggestion = ItineraryLookup.findByKeyOrFallback(
				suggestionKey, tripKey, "MISSING_ACCOMMODATIONS");

		Date todayDate = new Date();
		if (hotelSuggestion != null)
		{
			Map<String, String> suggestionExtras = hotelSuggestion.getExtras();
			Date checkInDateStr = IntentFactory.parseDateParam("checkInDate", suggestionExtras);
			mCheckInDate = DateUtils2.toLocalStartOfDay(checkInDateStr);
			int daysBetween = DateUtils2.dayOfYearDifference(todayDate, mCheckInDate);
			// A check-in before today is replaced by the current moment.
			if (daysBetween < 0) {
				mCheckInDate = todayDate;
			}

			Date checkOutDateStr = IntentFactory.parseDateParam("checkOutDate", suggestionExtras);
			mCheckOutDate = DateUtils2.toLocalStartOfDay(checkOutDateStr);
			daysBetween = DateUtils2.dayOfYearDifference(mCheckInDate, mCheckOutDate);
			// A check-out less than one day after check-in becomes check-in plus two days; e.g.
			// check-in and check-out both on the 10th give a difference of 0, so check-out moves
			// to the 12th.
			if (daysBetween < 1) {
				mCheckOutDate = new Date(mCheckInDate.getTime() + 2 * DateUtils.DAY_IN_MILLIS);
			}

			cityStr = suggestionExtras.get("city");
			mCountryId = suggestionExtras.get("countryID");
			mState = TripUtils.nullToEmpty(suggestionExtras.get("stateId"));
			// Coordinates are taken only when both latCity and longCity are present. Text that is
			// not a number makes parseDouble throw out of this method, since only the guest count
			// is parsed inside a try.
			if (suggestionExtras.containsKey("longCity"))
			{
				if (suggestionExtras.containsKey("latCity"))
				{
					mLatitude = Double.parseDouble(suggestionExtras.get("latCity"));
					mLongitude = Double.parseDouble(suggestionExtras.get("longCity"));
					hasCoordinates = true;
                    locationResolved = false;
				}
			}

			try
			{
				mNumOfGuests = Integer.parseInt(TripUtils.nullToEmpty(suggestionExtras.get("numberOfTravelers")));
			}
			catch (Exception exception)
			{
				mNumOfGuests = 1;
			}
		}
		else
		{
			// No suggestion found: the trip's destination and dates are used, clamped by the same
			// rules with daysBetweenMillis.
			Itinerary tripForSuggestion = TripRepository.findTrip(tripKey);
			if (tripForSuggestion != null && tripForSuggestion.getInfo() != null && tripForSuggestion.getInfo().getLocation() != null)
			{
				Location tripDestinationLocation = tripForSuggestion.getInfo().getLocation();
				mCheckInDate = DateUtils2.toLocalStartOfDay(tripForSuggestion.getInfo().getStartDate());
				long daysMillis = DateUtils2.daysBetweenMillis(todayDate.getTime(), mCheckInDate.getTime());
				if (daysMillis < 0) {
					mCheckInDate = todayDate;
				}

				mCheckOutDate = DateUtils2.toLocalStartOfDay(tripForSuggestion.getInfo().getEndDate());
				daysMillis = DateUtils2.daysBetweenMillis(mCheckInDate.getTime(), mCheckOutDate.getTime());
				if (daysMillis < 1) {
					mCheckOutDate = new Date(mCheckInDate.getTime() + 2 * DateUtils.DAY_IN_MILLIS);
				}

				cityStr = tripDestinationLocation.getCity();
				mCountryId = tripDestinationLocation.getCountryCode();
				mState = TripUtils.nullToEmpty(tripDestinationLocation.getStateOrProvince());
				if (tripDestinationLocation.isValidAddress())
				{
					mLatitude = tripDestinationLocation.getLatitude();
					mLongitude = tripDestinationLocation.getLongitude();
					hasCoordinates = true;
                    locationResolved = false;
				}

				mNumOfGuests = 1;

			}
			else
			{
				// Neither a suggestion nor a usable trip: stay from now until two days later, with
				// an empty city.
				mCheckInDate = new Date();
				mCheckOutDate = new Date(mCheckInDate.getTime() + 2 * DateUtils.DAY_IN_MILLIS);
				cityStr = "";
				mCountryId = "";
				mState = "";
				mNumOfGuests = 1;
			}
		}
		// locationTextView must already be looked up, which onCreate does before calling this.
		locationTextView.setText(cityStr);
	}
	
	/**
	 * The checked row is mNumOfGuests - 1, so options[0] stands for one guest; with 3 guests, row
	 * 2 is checked.
	 */
	private void showGuestPicker(String[] options){
		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.hotel_confirmation_guests)).setSingleChoiceItems(
				options, mNumOfGuests - 1, new GuestsPickerListener(this, options)).show();
	}

	/**
	 * Static, so it is shared by all instances; onAddressResolved posts its delayed resolution
	 * tasks here.
	 */
	private static Handler handler = new Handler();

	final void showRateUsIfNeeded(){

	}

	final void clearCitySelection(){
		// Clear city selector
		mCountryId = "";
		cityStr = "";
		// Coordinates become 0.0 but hasCoordinates is false, so the zeros are not read as a
		// position.
		mLatitude = 0.0;
		mLongitude = 0.0;
		hasCoordinates = false;
        locationResolved = false;
		locationTextView.setText(cityStr);
	}
	
	/**
	 * Shows a toast and stops when there is no network. If a last known address exists, it is
	 * applied at once. Otherwise a cancellable progress dialog is shown and the search button
	 * disabled until an address arrives. Either way a fresh address is still requested.
	 */
	private void useCurrentLocation(){
		if (!NetworkUtils.isNetworkConnected(getBaseContext()))
		{
			String errorMessage = getBaseContext().getString(R.string.error_no_network);
			Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_LONG).show();

			return;
		}

		LocationProvider provider = LocationProvider.getInstance();
		Address location = provider.getLastKnownAddress();
		if (location == null) 
		{
			showProgressDialog(getString(R.string.please_wait), getString(R.string.text_getting_current_location), new DialogCancelListener(this));
			searchButton.setEnabled(false);
		}
		else
		{
			onAddressResolved(location);
		}
		
		// Registers this activity as the callback; onDestroy removes it again.
		provider.requestAddress(this);
		
		trackScreen("GettingCurrentLocation");
	}
	
	/**
	 * isCheckin == 1 edits the check-in date; any other value edits the check-out date.
	 */
	protected void showDatePicker(int isCheckin) {

		Date date;
		if (isCheckin == 1){
			date = mCheckInDate;
		}
		else
		{
			date = mCheckOutDate;
		}
		mReqCheckInDate = mCheckInDate;
		mReqCheckOutDate = mCheckOutDate;

        final Calendar calendar = DateUtils2.getLocalNowCalendar();
		// The calendar is reset to the chosen date so the dialog opens on that year, month and
		// day.
		calendar.setTime(date);
		DatePickerDialog dialog = new DatePickerDialog(this, new DateSetListener(this, isCheckin), calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		dialog.setOnCancelListener(new DateDialogCancelListener(this));
        dialog.show();
	}

	
	
	/**
	 * Closes any progress dialog, then resolves the address 500 ms later on the shared handler.
	 */
	@Override
	public void onAddressResolved(final Address location) {
		dismissProgress();
		handler.postDelayed(new LocationResolveTask(this, location), 500);
		return;
	}

	/**
	 * onPermissionGranted starts the location lookup only when this is non-null.
	 */
	View searchButton;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int eventAction = event.getAction();
		// Only ACTION_UP on one of the three fields opens a picker and consumes the event; all
		// other events and views return false.
		if (eventAction == MotionEvent.ACTION_UP){
			if (view == mGuestsField){
				showGuestPicker(getResources().getStringArray(R.array.booking_guest_count));
				return true;
			}
			else if (view == mCheckInDateField){
				showDatePicker(1);	
				return true;
			}	
			else if (view == mCheckOutDateField){
				showDatePicker(2);
				return true;
			}	
		}
		return false;
	}

	@Override
	public void onItemSelected(CityRecord aitem) {
		mCountryId = aitem.mCountryCode;
		cityStr = aitem.m_aStringName;
		mState = aitem.mStateCode;
		mLatitude = Double.parseDouble(aitem.mLatitudeDegree);
		mLongitude = Double.parseDouble(aitem.mLongtitudeDegree);
		hasCoordinates = true;
        locationResolved = false;
		locationTextView.setText(aitem.getUiFormatName());
		showRateUsIfNeeded();
	}

	@SuppressLint("NewApi")
	public void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.search_hotels);
	}

	@Override
	public void onPermissionGranted() {
		reportEvent(ReportingConstants.events.click.toString(), ReportingConstants.modules.hotelBooking.toString()
				, ReportingConstants.views.hotelSearchScreen.toString(), ReportingConstantsPermissions.elements.permissionGranted.toString()
				, "location");

		if(searchButton != null) {
			useCurrentLocation();
		}
	}

	@Override
	public void onPermissionDenied() {
		reportEvent(ReportingConstants.events.click.toString(), ReportingConstants.modules.hotelBooking.toString()
				, ReportingConstants.views.hotelSearchScreen.toString(), ReportingConstantsPermissions.elements.permissionDenied.toString()
				, "location");

		showPermissionSnackbar(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, R.id.hotel_booking_coordinator_layout);
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDateFormatter = com.galletix.utils.DateUtils2.createLocaleStyleFormatter(this, DateFormatPattern.monthDayYearSpaced);
		setContentView(R.layout.booking);
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setupActionBar();

		locationTextView = (AutoCompleteTextView) findViewById(R.id.tv_location);
		// Suggestions start after 1 typed character in a Japanese locale and after 3 otherwise.
		int searchThreshold = LocaleUtils.isJapaneseLocale(this) ? 1 : 3;
		locationTextView.setThreshold(searchThreshold);

        Intent hotelBookingIntent = getIntent();
        String suggestionKey = hotelBookingIntent.getStringExtra("SUGGESTION_KEY_1");
		String tripUid = hotelBookingIntent.getStringExtra("SUGGESTION_KEY_TRIP");
        applySuggestionExtras(suggestionKey, tripUid);

        CityCallback addressCallback = new CityCallback(this);

		locationTextView.setOnTouchListener(new CitySearchTouchListener(this));
		citySuggestionAdapter.bindAutoComplete(new CitySuggestionSource(AppConstants.getInstance().getCityDatabase())
		, locationTextView, addressCallback, getString(R.string.select_city));

		mGuestsField = (TextView) findViewById(R.id.txt_guest);
		mGuestsField.setText(Integer.toString(mNumOfGuests));
		mGuestsField.setFocusable(false);
		mCheckInDateField = (TextView) findViewById(R.id.txt_check_in);
		mCheckInDateField.setFocusable(false);
		mCheckOutDateField = (TextView) findViewById(R.id.txt_check_out);
		mCheckOutDateField.setFocusable(false);

		mCheckInDateField.setText(mDateFormatter.format(mCheckInDate));
		mCheckOutDateField.setText(mDateFormatter.format(mCheckOutDate));

		mGuestsField.setOnTouchListener(this);
		mCheckInDateField.setOnTouchListener(this);
		mCheckOutDateField.setOnTouchListener(this);

		findViewById(R.id.btn_find_location).setOnClickListener(new LocationPermissionClickListener(this));

		findViewById(R.id.button_hotel_search).setOnClickListener(new SearchClickListener(this));

		showRateUsIfNeeded();

		locationsAdapter = new LocationAdapter(this, false);
		locationsAdapter.setLocations(ItineraryLookup.getTripLocations().values(), false);
		locationAutoCompleteDropDialog = new AutoCompleteDialog(this, locationsAdapter, new LocationItemSelectedListener(this));
		// Disable the city list button when there are no trip locations
		if (locationsAdapter.getCount()>0){
			findViewById(R.id.btn_city_list).setOnClickListener(new ShowPickerClickListener(this));
		} else {
			findViewById(R.id.btn_city_list).setEnabled(false);
		}

		View plusButton =  findViewById(R.id.btn_guest_plus);
		View minusButton = findViewById(R.id.btn_guest_minus); 
		View.OnClickListener guestClickListener = new GuestCountClickListener(this, plusButton, minusButton);
		plusButton.setOnClickListener(guestClickListener);
		minusButton.setOnClickListener(guestClickListener);
		guestClickListener.onClick(null);    // set the initial state of the guest buttons

		// HotelBookingConfirmationActivity relaunches this activity with FINISH_SELF, sometimes
		// adding OPEN_TRIP_SCREEN_ON_START, so it closes right away, after first opening
		// HomeActivity on tab 1 when asked.
		boolean finishMyself = false;
		Intent intent = getIntent();
		if (intent != null)
		{
			if (intent.getBooleanExtra("OPEN_TRIP_SCREEN_ON_START", false)) {
				// bring trip screen when we finish
				Intent myTripIntent = new Intent(this, HomeActivity.class);
				myTripIntent.putExtra("open_with_default_tab_key", 1);
				myTripIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myTripIntent);
			}

			finishMyself = intent.getBooleanExtra("FINISH_SELF", false);
			if(finishMyself){
				finish();
			}
		}

		// The no-network toast is skipped when the activity is finishing itself.
		if(!finishMyself && !NetworkUtils.isNetworkConnected(getBaseContext())){
			String errorMessage = getBaseContext().getString(R.string.error_no_network);
			Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the address callback that useCurrentLocation registered.
		LocationProvider.removeCallback(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = true;
		// The toolbar's up arrow behaves like the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		else {
			isHandled = super.onOptionsItemSelected(item);
		}
		return isHandled;
	}

}
