/*
 * Abstract home screen base that shows how many upcoming trips the user has in the toolbar,
 * attaches a click listener to each service tile in the layout, and starts settings and about
 * screens from the menu. onCreate sets the subclass's layout, installs the toolbar, then fills the
 * trip count and wires the tiles; onResume recounts the trips. It also reports location permission
 * results and opens the weather screen once the permission is granted. Subclasses can register or
 * unregister a sync status receiver and schedule inactivity reminders, and they supply the layout
 * id and the location permission request code.
 */
package com.welderel.ui.activities.exclusive;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galletix.reporting.ReportingConstants;
import com.galletix.reporting.ReportingConstantsPermissions;
import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.ui.TripSummary;
import com.galletix.utils.AppConstants;
import com.welderel.AppContext;
import com.welderel.NonActiveUserNotifier;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.SettingsWrapperActivity;
import com.welderel.TripRepository;
import com.welderel.lifecycle.PermissionListener;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.activities.multipane.ItineraryRootActivity;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.ui.activities.singlepane.AboutRootActivity;
import com.welderel.ui.activities.singlepane.ItineraryEmptyRootActivity;
import com.welderel.utils.IntentUtils;

import java.util.Date;
import java.util.List;

public abstract class HomeNavigationRootActivity extends HomeRootActivity implements PermissionListener {

	/**
	 * Null means no receiver is registered; registerSyncReceiver and unregisterSyncReceiver test
	 * this field, so a second register or a second unregister does nothing.
	 */
	private BroadcastReceiver trip_status_receiver = null;
	
	/**
	 * Counts trips that are neither unassigned nor outside the window of the sync status's current
	 * date, then picks the toolbar text from that count. For example, with three trips where one
	 * is unassigned, the count is 2 and the text becomes "2 " followed by the upcoming_trips
	 * string.
	 */
	void setupToolbar() {
		
		SettingsManager settings = SettingsManager.getInstance(AppContext.getContext());
		Date currentDate = settings.getSyncStatus().currentDate();
		
		String string = getString(R.string.no_upcoming_trips);
		List<Itinerary> trips = TripRepository.getTrips();
		int value = 0;
		// If there is no trip list or no current date, the count stays 0 and the default
		// no_upcoming_trips text is kept.
		if (trips != null && currentDate != null) {
			for (Itinerary itinerary : trips) {
				if (!itinerary.isUnassigned() && !itinerary.isOutsideWindow(currentDate) ) {
					value++;
				}
			}
		}
		// A count of 0 keeps the default text, 1 uses the singular string, and anything higher is
		// formatted with the number in front.
		if (value == 1) {
			string = getString(R.string.one_upcoming_trip);
		} else if (value > 1) {
			string = String.format("%d %s", value, getString(R.string.upcoming_trips));
		}
		
		// The layout returned by getContentLayoutId must contain txt_trip_status, because the
		// result is used without a null check.
		TextView statusTextView = (TextView) findViewById(R.id.txt_trip_status);
		statusTextView.setText(string);
	}
	
    /**
     * Decides which screen to open from ItineraryCardBuilder.getUpcomingTrips, not from the
     * toolbar count. An empty list opens the empty-state screen with the no_upcoming_trips layout
     * and empty type 0; otherwise the itinerary screen opens on a tab named by the tablet or phone
     * string.
     */
    final void openMyTrips() {
        // check for upcoming trips
    	List<TripSummary> itineraries = ItineraryCardBuilder.getUpcomingTrips(this, TripRepository.getTrips(), SettingsManager.getInstance(this).getSyncStatus().currentDate());
    	if (itineraries.isEmpty()) {
			Intent intent = new Intent(this, ItineraryEmptyRootActivity.class);
            intent.putExtra("frag_no_data_layout", R.layout.no_upcoming_trips);
            intent.putExtra("empty_type_key", 0);
            startActivity(intent);
            // Removes the slide animation
			overridePendingTransition(0, 0);	
    	} else {
    		trackScreen("Button MyTrips");
    		Bundle extras = new Bundle();
            extras.putString("my_trip_tab", isTablet() ? getString(R.string.my_trips_upcoming_ab_tablet) : getString(R.string.my_trips_upcoming_tab_name));
            Intent intent = new Intent(this, ItineraryRootActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
    	}
    }
	
	/**
	 * Fills in HomeRootActivity's empty hook, which its link handling calls for the "my trips"
	 * link type.
	 */
	@Override
	protected void onTripsRequested() {
		openMyTrips();
	}

	/** Flight status is a gold service. */
	boolean isFlightStatusAvailable() {
		return SettingsManager.getInstance(this).isGoldMember();
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setContentView must come before setupToolbar and setupClickListeners, because both of
		// them look up views in this layout.
		setContentView(getContentLayoutId());
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		setupToolbar();
        setupClickListeners();
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.menu_home_navigation, menu);
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    		case R.id.action_settings: {
	    		Intent intent = new Intent(this, SettingsWrapperActivity.class);
	    		startActivity(intent);
	    		break;
    		}
    		case R.id.action_about: {
    			startActivity(new Intent(this, AboutRootActivity.class));
	    		break;
    		}
    		default:
	    		break;
    	}
    	// The menu selection is still passed to the superclass after settings or about is started,
    	// and its result is returned.
    	return super.onOptionsItemSelected(item);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Recounts the trips each time the screen comes back, since the trips or the sync date may
		// have changed while another screen was in front.
		setupToolbar();
	}
    
    /**
     * Click listeners
     */
    
    protected void setupMyTripsClick(View view){
    	 // The null check lets a subclass layout leave out the my_trips tile.
    	 if (view != null) {
    		 view.setOnClickListener(new NavigationItemClickListener(this));
    	 }
    }
    
    protected void setupCurrencyClick(View view){
    	view.setOnClickListener(new CurrencyConverterClickListener(this));
    }
    
    protected void setupFlightStatusClick(View view){
        if(view != null) {
            view.setOnClickListener(new FlightStatusOrBillingClickListener(this));
        }
    }
   
    protected void setupFlightSearchClick(View view){
    	if (view != null) {
    		view.setOnClickListener(new FlightSchedulesClickListener(this));
    	}
    }
    
    protected void setupSettingsClick(View view){
    	if (view != null){
    		view.setOnClickListener(new SettingsClickListener(this));
    	}
    }
    
    protected void setupUserInteractionClick(View view){
    	if (view != null) {
    		view.setOnClickListener(new SendFeedbackClickListener(this));
    	}
    }
    
    protected void setupWeatherClick(View view){
    	if(view != null) {
    		view.setOnClickListener(new LocationClickListener(this));
    	}
    }
    
    protected void setupWidgetClick(View view){
    	if (view != null) {
    		view.setOnClickListener(new WidgetScreenClickListener(this));
    	}
    }
    
    protected void setupTravelNotificationClick(View view){
    	if(view != null) {
    		view.setOnClickListener(new NotificationsSettingsClickListener(this));
    	}
    }
    
    /**
     * Abstract functions
     */
    protected abstract int getContentLayoutId();
    /**
     * Passed to showPermissionSnackbar when the location permission is denied, so the subclass can
     * match the resulting permission request.
     */
    protected abstract int getLocationPermissionRequestCode();

    
    /*********************** Override functions *********************/
    
    // location permission denied: report it and request the permission
    @Override
    public void onPermissionDenied() {
        // Records the denial as a location event, then shows a snackbar that asks for coarse
        // location again.
        reportEvent(ReportingConstants.events.click.toString(), ReportingConstants.modules.homeScreen.toString(), ReportingConstants.views.homeScreen.toString(), ReportingConstantsPermissions.elements.permissionDenied.toString(), "location");
        String[] permissionsToRequest = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        showPermissionSnackbar(permissionsToRequest, getLocationPermissionRequestCode());
    }
    
    // weather permission
    @Override
    public void onPermissionGranted() {
    	// weather
		reportEvent(ReportingConstants.events.click.toString(), ReportingConstants.modules.homeScreen.toString(), ReportingConstants.views.homeScreen.toString(), ReportingConstantsPermissions.elements.permissionGranted.toString(), "location");
		// The screen name is joined without a space, so it reads
		// "ButtonWeatherForecastRootActivity".
		trackScreen("Button" + WeatherForecastRootActivity.class.getSimpleName());
		startActivity(new Intent(this, WeatherForecastRootActivity.class));
  	}
    
    protected boolean showRateUsDialog() {
    	return SettingsManager.getInstance(this).shouldShowRateUs();
    }
    
    /**
     * Each tile is looked up by id in the current layout; a tile that is missing gives null, and
     * most helpers then skip it.
     */
    protected void setupClickListeners(){
    	setupMyTripsClick(this.findViewById(R.id.my_trips));
    	setupFlightStatusClick(this.findViewById(R.id.service_flightstatus));
    	setupFlightSearchClick(this.findViewById(R.id.service_flight_search));
    	setupWeatherClick(this.findViewById(R.id.service_weather));
    	setupCurrencyClick(this.findViewById(R.id.service_currency));
    	setupUserInteractionClick(this.findViewById(R.id.service_user_interaction));
		setupWidgetClick(this.findViewById(R.id.service_widget));
		setupTravelNotificationClick(this.findViewById(R.id.service_travelnotification));
        setupSettingsClick(this.findViewById(R.id.service_settings));
    }
    
    @Override
    protected void onContentReady() {
    }

	@Override
    protected void onDataRefresh() {
    }
	
    @Override
	public boolean isRunning() {
		// Always reports false.
		return false;
	}
	
    /**
     * Registers only while no receiver is held. The receiver listens for the current sync status
     * broadcast, accepts only senders that hold the app's general permission, and is delivered
     * through a Handler created on the calling thread. The status is then requested at once, so
     * the receiver gets a first value without waiting for the next broadcast.
     */
    protected void registerSyncReceiver(){
		// register the sync status receiver and request the current status
		if (trip_status_receiver == null) {
            trip_status_receiver = new SyncStatusReceiver(this);
            IntentFilter intentFilter = new IntentFilter("app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION");
            registerReceiver(trip_status_receiver, intentFilter, AppConstants.getGeneralPermission(this), new Handler());
            PollingService.requestSyncStatus(this);
        }
    }
    
    protected void unregisterSyncReceiver(){
        if (trip_status_receiver != null) {
            IntentUtils.unregisterReceiverSafely(this, trip_status_receiver);
            // Clearing the field lets a later registerSyncReceiver call register again.
            trip_status_receiver = null;
        }
 	}

    /**
     * On the first call the initial reminder is scheduled and the pending flag is cleared, so
     * every later call reschedules the existing reminders instead.
     */
    protected void scheduleInactivityReminders() {
        NonActiveUserNotifier nonActiveUserNotifier = new NonActiveUserNotifier(this);
        SettingsManager settings = SettingsManager.getInstance(this);
        if (settings.isFirstReminderPending()) {
            nonActiveUserNotifier.scheduleInitialReminder();
            settings.setFirstReminderPending(false);
        } else {
            nonActiveUserNotifier.rescheduleReminders();
        }
	}
}
