/*
 * Collects car rental search criteria and launches CarResultsActivity with them. On creation it
 * pre-fills airports and dates from parameters passed in the intent, from a matching notification
 * action, or from the user's next flight in a stored trip, falling back to empty airports and a
 * one-day rental starting on the next whole hour. Airports come from autocomplete fields or from a
 * picker listing trip airports, dates and times come from picker dialogs, and country of residence
 * comes from the profile or an autocomplete list. Listener classes in this package write back into
 * the package-visible fields, and submitSearch validates those fields before building the request.
 */
package com.welderel.carbooking;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.carbooking.CarAvailabilityRequestParams;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.utils.AppConstants;
import com.galletix.utils.CountryInfo;
import com.galletix.utils.CountryProvider;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;
import com.welderel.AppContext;
import com.welderel.ItineraryLookup;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.TripRepository;
import com.welderel.clock.TimeSource;
import com.welderel.flightsearch.Airport;
import com.welderel.ui.AirportListAdapter;
import com.welderel.ui.AutoCompleteDialog;
import com.welderel.ui.SuggestionAdapter;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.RootActivity;
import com.welderel.ui.itembase.ItemTimeUtils;
import com.welderel.utils.AirportAutocompleteRequest;
import com.welderel.utils.IntentFactory;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Screen for searching car availability
 */

public class CarSearchActivity extends RootActivity implements View.OnClickListener 
{
    /**
     * Package-visible so that listener classes can read and clear these fields directly.
     */
    AutoCompleteTextView  pickUpInput;
    AutoCompleteTextView  dropOffInput;
    AutoCompleteTextView  countryInput;
    /**
     * Null means no airport is selected yet, and submitSearch refuses to search while either one
     * is null.
     */
    Airport pickUpAirport, dropOffAirport;
	/**
	 * Set from the profile's home country or a list pick, and cleared by
	 * CountryFieldTouchListener. submitSearch requires it to have a non-blank code.
	 */
	CountryInfo residenceCountry;
	/**
	 * Mutable calendars shared by the picker dialogs, the on-screen labels and the submitted
	 * parameters.
	 */
	Calendar pickUpDate;
	Calendar dropOffDate;
	TextView pickUpDateView;
	TextView pickUpTimeView;
	TextView dropOffDateView;
	TextView dropOffTimeView;
	DateFormatter dateFormat;
	DateFormatter timeFormat;
	private View pickUpLocationsButton;
	private View dropOffLocationsButton;
    private AirportListAdapter airportAdapter;
    private Button searchButton;
    /**
     * Read once in onCreate from the device setting, and used for both the time label format and
     * the time picker's mode.
     */
    private boolean is24Hour;
	private CountryProvider countryLookup = CountryProvider.getInstance();

    /**
     * Builds parameters for collecting a car where the user's next flight chain ends. Pick-up and
     * drop-off are both the first leg's destination, pick-up is the flight's end time truncated to
     * the minute, and drop-off is one day later. Returns null when the trip is null, has no usable
     * flight, or that flight has no first leg.
     */
    private static CarAvailabilityRequestParams buildParamsFromTrip(Itinerary trip, TimeSource timeSource) {
        boolean isLocalTimeEnabled = SettingsManager.getInstance(AppContext.getContext()).isLocalTimeEnabled();
        CarAvailabilityRequestParams params = null;
        FlightType lastFlight = null;
        if (trip != null) {
            List<FlightType> flights = new ArrayList<FlightType>();
            // Only items whose type is 2 are collected and cast to FlightType.
            for (ItineraryItem2 iitem:trip.getItems()) {
                // item type 2 is a flight
                if (iitem.getItemType() == 2) {
                    flights.add((FlightType)iitem);
                }
            }
            Collections.sort(flights, new ItineraryComparator());
            // walk the connected flights, skipping the ones that are current
            for (FlightType flight : flights) {
                // The walk stops at the first flight that does not connect from the last kept
                // flight. For example, with sorted flights A (current), B and C, A is skipped, B
                // is kept, and C replaces B only when B connects to C and C is not current.
                if (lastFlight != null) {
                    if (!lastFlight.isConnectingTo(flight)) {
                        break;
                    }
                }
                if (!flight.isCurrent(timeSource)) {
                    lastFlight = flight;
                }
            }
        }
        if (lastFlight != null) {
            ItineraryDetail firstLeg = lastFlight.getFirstLeg();
            if (firstLeg != null) {
                params = new CarAvailabilityRequestParams();
                params.setPickUpAirport(Airport.createFromFlight(firstLeg.getTag(), firstLeg.getDestination()));
                params.setDropOffAirport(Airport.createFromFlight(firstLeg.getTag(), firstLeg.getDestination()));
                Calendar pickup = DateUtils2.getLocalNowCalendar();
                // The local-time setting decides which end time ItemTimeUtils reports for the
                // flight.
                pickup.setTime(DateUtils2.truncateToMinute(ItemTimeUtils.getEndTimeOption(lastFlight, isLocalTimeEnabled)));
                params.setPickUpDate(pickup);
                // nextDayCopy gives drop-off its own calendar, one day after pick-up.
                params.setDropOffDate(DateUtils2.nextDayCopy(pickup));
            }
        }
        return params;
    }
    
    /**
     * With a null id, trips are tried in repository order, trips outside the window for today's
     * local date are skipped, and the loop stops at the first trip that yields parameters. With an
     * id, only that trip is used; if no trip matches, buildParamsFromTrip receives null and
     * returns null.
     */
    private static CarAvailabilityRequestParams buildParamsFromTripId(TimeSource clock, String iid) {
        CarAvailabilityRequestParams params = null;
        if (iid == null) {
            for (Itinerary trip: TripRepository.getTrips()) {
                if (!trip.isOutsideWindow(clock.localDate())) {
                    params = buildParamsFromTrip(trip, clock);
                }
                if (params != null) {
                    break;
                }
            }
        } else {
            params = buildParamsFromTrip(TripRepository.findTrip(iid), clock);
        }
        return params;
    }

	
	private void showAirportPicker(boolean pickUp) {
        // An empty airport list shows a toast instead of opening the dialog.
        if (airportAdapter.getCount() == 0) {
            Toast.makeText(this, getString(R.string.error_no_airports_are_listed), Toast.LENGTH_LONG).show();
            return;
        }
		// The pickUp flag tells the listener which of the two airports the chosen entry should
		// fill.
		AirportPickListener listener = new AirportPickListener(this, pickUp);
        AutoCompleteDialog dialog = new AutoCompleteDialog(this, airportAdapter, listener, "Select Airport");
        dialog.setFilterVisible(false);
        dialog.show();
	}

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.service_car_booking));
    }

    /**
     * Parameters are taken from the first source that gives a result: the
     * "car_availability_params" extra, then a notification action found by alert key and trip key
     * with "MISSING_CAR_RENTAL" as fallback, then trip data. A found action is used even if its
     * extras produce null parameters.
     */
    private void initSearchParams() {
        Intent intent = getIntent();
        CarAvailabilityRequestParams params = (CarAvailabilityRequestParams) intent
                .getSerializableExtra("car_availability_params");

        if (params == null) {
            String alertKey = intent.getStringExtra("SUGGESTION_KEY_1");
            String itemKey = intent.getStringExtra("SUGGESTION_KEY_TRIP");
            NotificationAction action = ItineraryLookup.findByKeyOrFallback(alertKey, itemKey,
                    "MISSING_CAR_RENTAL");
            if (action != null) {
                params = IntentFactory.createCarSearchParams(action.getExtras());
            } else {
                // The sync status value from settings serves as the clock when parameters come
                // from trips.
                params = buildParamsFromTripId(SettingsManager.getInstance(getBaseContext()).getSyncStatus(), itemKey);
            }
        }
        if (params != null) {
            pickUpAirport = params.getPickUpAirport();
            dropOffAirport = params.getDropOffAirport();
            pickUpDate = params.getPickUpDate();
            // Pick-up is rounded to the nearest hour and drop-off is rounded down, so given times
            // snap to whole hours.
            DateUtils2.roundToNearestHour(pickUpDate);
            dropOffDate = params.getDropOffDate();
            DateUtils2.roundDownToHour(dropOffDate);
        } else {
            pickUpAirport = null;
            dropOffAirport = null;
            // Default: pick-up is now rounded up to the hour, and drop-off is the same time the
            // next day. For example, 14:20 gives a pick-up at 15:00 and a drop-off at 15:00 the
            // following day.
            pickUpDate = DateUtils2.getLocalNowCalendar();
            DateUtils2.roundUpToHour(pickUpDate);
            dropOffDate = DateUtils2.nextDayCopy(pickUpDate);
        }
    }
    
    /**
     * Fills the adapter that showAirportPicker checks for entries, so this must run before the
     * picker buttons can be used.
     */
    private void loadAirports() {
        List<Airport> airportList = ItineraryLookup.getAirports();
        airportAdapter.setAirports(airportList);

    }

    /**
     * Checks run in order: network, pick-up airport, drop-off airport, driver age, residence
     * country. The first check that fails shows a toast and stops the search.
     */
    private void submitSearch() {
    	if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, AppContext.getContext().getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
    		return;
    	}
    	if (pickUpAirport == null) {
            Toast.makeText(this, AppContext.getContext().getString(R.string.please_select_pick_up_loc), Toast.LENGTH_SHORT).show();
    		return;
    	}
    	if (dropOffAirport == null) {
            Toast.makeText(this, AppContext.getContext().getString(R.string.please_selecct_drop_off_loc), Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	String ageOfRental = null;
    	TextView age = (TextView)findViewById(R.id.age_of_traveler);
    	// A null text skips the age check and sends a null age, while blank text blocks the
    	// search.
    	if (age.getText() != null) {
    		ageOfRental = age.getText().toString();
    		if (StringUtils.isBlank(ageOfRental)) {
    			Toast.makeText(this, getString(R.string.no_driver_age_error), Toast.LENGTH_SHORT).show();
    			return;
    		}
    	}
    	if (residenceCountry == null || StringUtils.isBlank(residenceCountry.getCode())) {
			Toast.makeText(this, getString(R.string.no_driver_nationality_error), Toast.LENGTH_SHORT).show();
			return;
		}
        // The screen is tracked only after every check has passed.
        trackScreen("SearchCar");
    	CarAvailabilityRequestParams params = new CarAvailabilityRequestParams();
    	params.setPickUpAirport(pickUpAirport);
    	params.setPickUpDate(pickUpDate);
    	params.setDropOffAirport(dropOffAirport);
    	params.setDropOffDate(dropOffDate);
    	params.setCountryOfResidence(residenceCountry.getCode());
    	// Age is sent as the raw text typed into the field.
    	params.setAge(ageOfRental);
		Intent intent = new Intent(this, CarResultsActivity.class);
        // Passes the parameters under the same extra key that CarResultsActivity and
        // initSearchParams read.
        intent.putExtra("car_availability_params", params);
	    startActivity(intent);
		
    }

    /**
     * Must run after countryInput is assigned in onCreate, because it attaches the adapter and
     * listeners to that field.
     */
    private void initCountryField() {
    	TextView v = (TextView)findViewById(R.id.country_of_residence_id);
        UserProfile profile = SettingsManager.getInstance(this).getUserProfile();
        if (profile != null && profile.getHomeLocation() != null) {
            Location loc = profile.getHomeLocation();
	        if (loc != null && loc.getCountryCode() != null) {
	        	// ccode holds the country name returned by the lookup, not a code. If the code has
	        	// no name, the field and residenceCountry stay unset.
	        	String ccode = countryLookup.getCountryName(loc.getCountryCode());
	        	if (ccode != null) {
		        	v.setText(ccode);
		        	// CountryInfo takes the display name first and the country code second.
		        	residenceCountry = new CountryInfo(ccode, loc.getCountryCode());
	        	}
	        }
        }
        List<CountryInfo> dataset = countryLookup.getAllCountries();
    	CountryInfo[] countries = dataset.toArray(new CountryInfo[dataset.size()]);
    	
     	ArrayAdapter<CountryInfo> adapter = new ArrayAdapter<CountryInfo>(this, R.layout.simple_list_item_1, countries);
    	countryInput.setAdapter(adapter);
    	// The item click listener and the touch listener both act on this activity's country
    	// state.
    	countryInput.setOnItemClickListener(new LocationItemClickListener(this));
		countryInput.setOnTouchListener(new CountryFieldTouchListener(this));
    }

    protected void showDatePicker(boolean pickUp) {
    	// The dialog starts from the stored calendar. Calendar.MONTH is zero-based, which matches
    	// what DatePickerDialog expects.
    	Calendar cal = pickUp ? pickUpDate : dropOffDate;
    	new DatePickerDialog(this, new TripDateSetListener(this, pickUp), 
    			cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }
    
    protected void showTimePicker(boolean pickUp) {
    	Calendar cal = pickUp ? pickUpDate : dropOffDate;
    	// The picker opens at the stored hour and minute and uses the device's 12-hour or 24-hour
    	// mode.
    	new TimePickerDialog(this, new TripTimeSetListener(this, pickUp),
    			cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), is24Hour)
                .show();
    }


    @Override
    public void onClick(View v) {
        // Dispatch compares object identity with the stored views, so each view must be assigned
        // in onCreate before a click arrives.
        if (v == pickUpDateView)
            showDatePicker(true);
        else if (v == pickUpTimeView)
            showTimePicker(true);
        else if (v == dropOffDateView)
            showDatePicker(false);
        else if (v == dropOffTimeView)
            showTimePicker(false);
        else if (v == pickUpLocationsButton)
            showAirportPicker(true);
        else if (v == dropOffLocationsButton)
            showAirportPicker(false);
        else if (v == searchButton)
            submitSearch();

    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_booking_search);
        
        Intent intent = getIntent();
        if (intent != null) {

            // This flag opens HomeActivity on tab 1, as a new task with activities above it
            // cleared.
            if (intent.getBooleanExtra("OPEN_TRIP_SCREEN_ON_START", false)) {
                Intent homeIntent = new Intent(this, HomeActivity.class);
                homeIntent.putExtra("open_with_default_tab_key", 1);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
            // finish() only marks the activity to close, and the rest of onCreate still runs.
            if (intent.getBooleanExtra("FINISH_SELF", false)) {
                finish();
            }
        }

        is24Hour = DateFormat.is24HourFormat(getBaseContext());

        // Both formatters must exist before the date and time labels are set further down.
        dateFormat = DateUtils2
                .createLocaleStyleFormatter(this, DateFormatPattern.monthDayYearSpaced);
        timeFormat = DateUtils2.createContextFormatter(this,
                is24Hour? DatePattern.TIME_24H_LEADING_SPACE:DatePattern.TIME_12H_AMPM_LEADING_SPACE);

        airportAdapter = new AirportListAdapter(this, "\\)");

        // Must run before the date labels are filled, because pickUpDate and dropOffDate are read
        // there.
        initSearchParams();
        loadAirports();
        
        // Set up toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setupActionBar();

    	pickUpInput = (AutoCompleteTextView) findViewById(R.id.auto_complete_pickup);
    	// Japanese locales start suggesting after 1 typed character, other locales after 3.
    	pickUpInput.setThreshold(LocaleUtils.isJapaneseLocale(this) ? 1 : 3);
    	SuggestionAdapter pickUpAdapter = new SuggestionAdapter<Airport>(this, "\\)");
    	// A pre-filled airport is shown using its UI representation.
    	if (pickUpAirport != null) {
            pickUpInput.setText(pickUpAirport.getUiRepresentation());
        }
    	PickUpAirportListener listener = new PickUpAirportListener(this);

    	pickUpAdapter.bindAutoComplete(new AirportAutocompleteRequest(this, AppConstants.getInstance().getAirportSearchUrl()), pickUpInput, listener,
            getString(R.string.pick_up_airport));
    	
    	// Touching a filled pick-up field clears it along with the selected airport.
    	pickUpInput.setOnTouchListener(new PickUpFieldTouchListener(this));
        dropOffInput = (AutoCompleteTextView) findViewById(R.id.auto_complete_dropoff);
        dropOffInput.setThreshold(LocaleUtils.isJapaneseLocale(this) ? 1 : 3);
        SuggestionAdapter dropOffAdapter = new SuggestionAdapter<Airport>(this, "\\)");
        if (dropOffAirport != null) {
            dropOffInput.setText(dropOffAirport.getUiRepresentation());
        }

        DropOffAirportListener dropOffListener = new DropOffAirportListener(this);


        dropOffAdapter.bindAutoComplete(new AirportAutocompleteRequest(this, AppConstants.getInstance().getAirportSearchUrl()), dropOffInput, dropOffListener,
            getString(R.string.drop_off_airport));

        dropOffInput.setOnTouchListener(new ClearDropOffTouchListener(this));

        countryInput  = (AutoCompleteTextView) findViewById(R.id.country_of_residence_id);

    	pickUpDateView = (TextView)findViewById(R.id.pickup_date);
    	// Non-focusable labels get no keyboard, so a tap goes to onClick and opens a picker.
    	pickUpDateView.setFocusable(false);
    	pickUpDateView.setText(dateFormat.format(pickUpDate.getTime()));
    	pickUpDateView.setOnClickListener(this);
        pickUpTimeView = (TextView)findViewById(R.id.pickup_time);
        pickUpTimeView.setFocusable(false);
        pickUpTimeView.setText(timeFormat.format(pickUpDate.getTime()));
        pickUpTimeView.setOnClickListener(this);

        
    	dropOffDateView = (TextView)findViewById(R.id.dropoff_date);
    	dropOffDateView.setFocusable(false);
    	dropOffDateView.setText(dateFormat.format(dropOffDate.getTime()));
    	dropOffDateView.setOnClickListener(this);
        dropOffTimeView = (TextView)findViewById(R.id.dropoff_time);
        dropOffTimeView.setFocusable(false);
        dropOffTimeView.setText(timeFormat.format(dropOffDate.getTime()));
        dropOffTimeView.setOnClickListener(this);
        
        pickUpLocationsButton = findViewById(R.id.btn_pickup_trip_locations);
        pickUpLocationsButton.setOnClickListener(this);
        dropOffLocationsButton = findViewById(R.id.btn_dropoff_trip_locations);
        dropOffLocationsButton.setOnClickListener(this);
        searchButton = (Button)findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);   
        
        // Runs last because it needs countryInput, which is assigned above.
        initCountryField();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed here and never reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow behaves like the back button, and the event is still passed on to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	

}
