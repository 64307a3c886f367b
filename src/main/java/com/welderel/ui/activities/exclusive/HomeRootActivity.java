/*
 * Abstract base for home activities that manages background work across the activity lifecycle. On
 * create it builds a polling service connector and, unless the activity is being restored (or demo
 * mode is asked for), starts a HomeRefreshTask. onStart binds the connector. Each onResume starts
 * a fresh NotificationBillingTask, may log out when the intent carries a credentials-changed
 * action, and then dispatches a one-time chained action or deep link, read from the intent, to
 * another screen. onDestroy cancels both tasks, unbinds the connector and clears the handler. The
 * static startBackgroundServices starts calendar, sync polling, notification and currency work,
 * using the session's suspended flag so the main setup runs once.
 */
package com.welderel.ui.activities.exclusive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import com.galletix.booking.HotelAvailabilityRequestParams;
import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.ui.TripSummary;
import com.galletix.utils.AppConstants;
import com.galletix.utils.HotelDeepLinkParser;
import com.welderel.AppContext;
import com.welderel.LocalApplication;
import com.welderel.LoginUtils;
import com.welderel.NotificationService;
import com.welderel.PollingService;
import com.welderel.PollingServiceConnector;
import com.welderel.PollingServiceListener;
import com.welderel.R;
import com.welderel.RemoteFilesSyncService;
import com.welderel.SettingsManager;
import com.welderel.TripRepository;
import com.welderel.calendar.CalendarSyncManager;
import com.welderel.hotelbooking.HotelBookingIntents;
import com.welderel.maps.IKindleMapActivity;
import com.welderel.facebook.FacebookAuth;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.activities.RootActivity;
import com.welderel.ui.activities.multipane.FlightSchedulesRootActivity;
import com.welderel.ui.activities.multipane.ItineraryRootActivity;
import com.welderel.ui.activities.singlepane.BillingRootActivity;
import com.welderel.ui.activities.singlepane.DailyPlanRootActivity;
import com.welderel.ui.activities.singlepane.FlightViewRootActivity;
import com.welderel.ui.activities.singlepane.ItemViewRootActivity;
import com.welderel.ui.activities.singlepane.ItineraryEmptyRootActivity;
import com.welderel.ui.activities.singlepane.MapImplementationRootActivity;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.ui.activities.singlepane.WelcomeScreenRootActivity;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.amazon.AmazonDevice;

import java.util.List;

public abstract class HomeRootActivity extends RootActivity {
	
	/**
	 * Written into saved state and restored in initFromIntent; logout sets it to true.
	 */
	private boolean waitingForActivityResult = false;
	private boolean logoutInProgress = false;
 	
   	/**
   	 * Both task fields are volatile and are always replaced the same way: copy to a local, set the
   	 * field to null, then cancel the copy, so the field never points at a task that is being
   	 * cancelled.
   	 */
   	private volatile HomeRefreshTask startupTask;
	private volatile NotificationBillingTask loadTask;
	private boolean servicesInitialized = false;
	
	protected abstract void onContentReady();
	protected abstract void onDataRefresh();
	
	public void onFirstEncounter() {}
	public boolean handleFirstEncounter = false;

    /**
     * Holds the most recent bundle passed to onSaveInstanceState.
     */
    private Bundle savedState = null;
    
	private static final String REPEAT_RUN_ARG = "repeat_run";
	private static final String WAITING_FOR_ACTIVITY_RESULT_ARG = "waiting_for_activity_result";
	private static final String HANDLE_FIRST_ENCOUNTER_ARG = "handle_first_encounter";

	/**
	 * Created in initFromIntent, bound in onStart through showRateUsIfNeeded, and unbound in
	 * onDestroy.
	 */
	private PollingServiceConnector syncManager;
	
	private PollingServiceListener syncListener = new SyncStatusListener(this);

	/**
     * Called when a link asks to show the user's trips.
     */
	protected void onTripsRequested() {}

	protected void onSyncStarted() {}

	protected void onSyncCompleted() {}

	protected void selectTripsTab() {}

	/** Rebuilds the options menu, which shows the refresh state. */
	void hideRefreshIndicator() {
		supportInvalidateOptionsMenu();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromIntent(savedInstanceState);
    }
	
	private void initFromIntent(Bundle savedInstanceState) {
		
		// The connector is created before the extras check, so onStart's bind and onDestroy's
		// unbind have an instance even when this activity finishes at once.
		if (syncManager == null) {
			syncManager = new PollingServiceConnector(this, getHandler());
		}
		
		if(getIntent()==null || getIntent().getExtras()==null) {
			finish();
			return;
		}
		
		// This is true only for a bundle written by onSaveInstanceState, which always sets the
		// flag; a first launch gives false.
		boolean repeatRun = savedInstanceState != null && savedInstanceState.getBoolean(REPEAT_RUN_ARG, false);
		waitingForActivityResult = savedInstanceState != null && savedInstanceState.getBoolean(WAITING_FOR_ACTIVITY_RESULT_ARG, false);
		logoutInProgress = false;
		servicesInitialized = false;

		boolean demoMode = getIntent().getBooleanExtra("INITIATE_SERVICES", false);
		// Runs on a fresh start, or on any start with the demo extra set. For example, a fresh
		// launch without demo mode calls execute(false, true), while a restored launch in demo
		// mode calls execute(true, false).
		if (!repeatRun || demoMode) {
            if(startupTask!=null){
            	HomeRefreshTask task = startupTask;
				startupTask = null;
				cancelTask(task);
            }
			startupTask = new HomeRefreshTask(this.getBaseContext(), (LocalApplication)getApplication());
			startupTask.execute(demoMode, !repeatRun);
		}
		
		LoginUtils.initialize(AppContext.getContext());
        
		// onFirstEncounter is a no-op here; subclasses override it to act on the first-encounter
		// extra.
		boolean isFirstEncounter = getIntent().getBooleanExtra("EXTRA_FIRST_ENCOUNTER", false);
		Log.d(getActivityName(), "HomeRootActivity doOnCreate isFirstEncounter="+isFirstEncounter+" mHandleFirstEncounter="+handleFirstEncounter);
		if (isFirstEncounter) {
			onFirstEncounter();
		}
	
		DebugLog.logDebug(getActivityName(), "StartActivity::onCreate()-> finished. ");
	}
	
    /**
     * Clears the task's context before cancelling it; any exception is caught and logged only when
     * warning logging is enabled, so no failure escapes to the lifecycle method that called this.
     */
    private static void cancelTask(ContextAsyncTask<?, ?, ?, ?> task){
    	try{
    		if(task != null){
        		task.clearContext();
        		task.cancel(false);
        	}
    	} catch(Exception e) {
    		if (DebugLog.isWarningEnabled()) {
    			DebugLog.logWarningThrowable("HomeRootActivity", "Failed to cancel task", e);
    		}
    	}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		LocalApplication.setCurrentSource(null);
       
        if(loadTask!=null){
        	NotificationBillingTask task = loadTask;
        	loadTask = null;
        	cancelTask(task);
        }
        
        if(startupTask!=null){
        	HomeRefreshTask task = startupTask;
        	startupTask = null;
        	cancelTask(task);
        }
        
        if (syncManager != null){
        	syncManager.unbind();
        }
        
        // A null token removes every pending callback and message on the activity's handler, so
        // none of them run after the activity is destroyed.
        getHandler().removeCallbacksAndMessages(null);
	}

	/**
	 * Returns at once when logout is blocked. Otherwise it closes the Facebook session only when
	 * ads are enabled, unregisters the calendar receiver, resets the session, tells all widgets to
	 * update, and opens the welcome screen with the logout flag and the message-suppression flag
	 * before finishing.
	 */
	private void logout(boolean supressMessage) {
		if (SettingsManager.getInstance(AppContext.getContext()).isLogoutBlocked()) {
			return;
		}
		
		if (AppConstants.isAdsEnabled(this)) {
			FacebookAuth.closeSession();
		}
		
		CalendarSyncManager.getInstance().unregisterReceiver();
		
		((LocalApplication)getApplication()).resetSession(false);
		
		getApplication().sendBroadcast(new Intent("app_actions.action.WIDGET_UPDATE_ALL"));
		Bundle bundle = new Bundle();
		bundle.putBoolean("key_base_logout", true);
		bundle.putBoolean("SUPPRESS_CREDENTIALS_CHANGED_MESSAGE", supressMessage);
		waitingForActivityResult = true;
		logoutInProgress = false;
		Intent intent = new Intent(this, WelcomeScreenRootActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Requests a new sync only for a signed-in user with sync enabled whose last successful poll
	 * is positive and more than 15 minutes old. For example, a last poll at T with the current
	 * time T+16 minutes requests a sync and returns true, while T+10 minutes returns false.
	 */
	private static boolean restartPollingIfStale(SettingsManager settings, Context context) {
		if (settings.isSignedIn()) {
	    	long synchedMillis = settings.getLastSuccessfulPolling();
	    	if ((synchedMillis > 0) && (synchedMillis + DateUtils.MINUTE_IN_MILLIS * 15 < System.currentTimeMillis())) {
	    		if (settings.isSyncEnabled()) {
					PollingService.requestInitiateSync(context);
		    		return true;
	    		}
	    	}
		}
		return false;
	}
	
	/**
	 * Does nothing when context is null. A session that is present and not suspended is marked
	 * suspended before any work, so a later call takes one of the else branches. If setup throws,
	 * the flag is reset so that setup can be tried again. Signed-in users get the calendar
	 * receiver, sync polling and notification rescheduling; the currency update is requested
	 * whether or not the user is signed in.
	 */
	public static void startBackgroundServices(boolean immediateSync, boolean restartIfStale, LocalApplication session, Context context, boolean demoMode) {
		if (context != null) {
    	    if (session != null && !session.isSuspended()) {
    	    	session.setSuspended(true);
    	    	try {
    	    		SettingsManager settings = SettingsManager.getInstance(context);
	    	        if (settings.isSignedIn()) {
		    	    	// Register the calendar receiver
		    	    	CalendarSyncManager.getInstance(context).registerReceiver();
	
					    // Start the sync polling
		    	        if (immediateSync) {
			    	    	PollingService.requestFirstSync(context);
		    	        } else if (!restartIfStale ||
		    	        		!restartPollingIfStale(settings, context)) {
		    	        	PollingService.requestCheckSync(context);
			    	    }
	    	    	    
					    // Initiate reminder notification refresh
		    	        context.startService(IntentUtils.createActionIntent(context, NotificationService.class, "app_actions.action.notification.RESCHEDULE_ALL"));
	    	        }
	    	        
	    	        // Initiate the currency update
	    	        context.startService(IntentUtils.createActionIntent(context, RemoteFilesSyncService.class, "app_actions.action.remote_files_sync.UPDATE_CURRENCIES"));
    	        } catch (Exception e) {
    	        	session.setSuspended(false);
    	        	DebugLog.logWarningThrowable("HomeRootActivity", "Failed to initialize services", e);
    	        }
	    	} else if (immediateSync) {
		    	// Register the calendar receiver
		    	CalendarSyncManager.getInstance(context).registerReceiver();
			    
		    	// Start the sync polling
		    	PollingService.requestFirstSync(context);
    	        
			    // Initiate reminder notification refresh
		    	context.startService(IntentUtils.createActionIntent(context, NotificationService.class, "app_actions.action.notification.RESCHEDULE_ALL"));
	    	} else if (restartIfStale) {
				SettingsManager settings = SettingsManager.getInstance(context);
				restartPollingIfStale(settings, context);
	    	}
    	}
	}
	
	/**
	 * Runs on every resume. It cancels any running NotificationBillingTask and starts a new one,
	 * then logs out when the intent's action extra is the credentials-changed action, passing
	 * along its suppress-message flag.
	 */
	private void initRefreshAnimation(){
		if(loadTask!=null){
			NotificationBillingTask task = loadTask;
    	    loadTask = null;
    	    cancelTask(task);
        }
		loadTask = new NotificationBillingTask(this);
		loadTask.execute();
		if(getIntent()!=null && getIntent().getExtras()!=null && "app_actions.action.CREDENTIALS_CHANGED".equals(getIntent().getStringExtra("action"))) {
			logout(getIntent().getBooleanExtra("SUPPRESS_CREDENTIALS_CHANGED_MESSAGE", false));
		}
    }
	
	/**
	 * Binds the connector with the status listener and the current online state.
	 */
	private void showRateUsIfNeeded(){
		syncManager.bind(syncListener, isOnline());
	}

	/**
	 * Reads the target id, which defaults to 0 when absent, and removes it before dispatching, so
	 * the same action is not repeated on the next resume. Unknown ids do nothing. The item view,
	 * flight view and offline map screens receive the whole intent's extras, while the other cases
	 * build their own bundle.
	 */
	private void handleChainedAction(){
		if(getIntent()==null || getIntent().getExtras()==null) {
    		return;
    	}
    	
		int keyTarget = getIntent().getExtras().getInt("contains_target_id_key");
		Bundle bundle = new Bundle();
		getIntent().removeExtra("contains_target_id_key");
		// removeExtra drops the extras it empties, and a relaunch (rotation) keeps this intent:
		// without extras initFromIntent would finish the home.
		getIntent().putExtras(new Bundle());
		if(keyTarget != 0) {
			switch (keyTarget) {
				case 691:{
					DebugLog.logDebug(getActivityName(), "Chain action - Open daily plan smart phone");
					Intent dailyViewIntent = new Intent(this, DailyPlanRootActivity.class);
					bundle.putString("id", getIntent().getStringExtra("id"));
					bundle.putInt("scheme_key", 10);
					bundle.putBoolean("is_share", getIntent().getBooleanExtra("is_share", false));
					dailyViewIntent.putExtras(bundle);
					startActivity(dailyViewIntent);
				}
					break;

				case 692:{
					DebugLog.logDebug(getActivityName(), "Chain action - Open item view");
					Intent itemViewIntent = new Intent(this, ItemViewRootActivity.class);
                	itemViewIntent.putExtras(getIntent().getExtras());
                	startActivity(itemViewIntent);
				}
					break;
					
				case 697:{
					DebugLog.logDebug(getActivityName(), "Chain action - Open flight view");
					Intent flightViewIntent = new Intent(this, FlightViewRootActivity.class);
					flightViewIntent.putExtras(getIntent().getExtras());
                	startActivity(flightViewIntent);
				}
					break;
					
				case 693:{
					DebugLog.logDebug(getActivityName(), "Chain action - Add new trip");
					// On tablets, the upcoming trips decide between the empty-state screen and the
					// itinerary list; both are given chained action 800.
					if (isTablet()) {
						List<TripSummary> itineraries = ItineraryCardBuilder.getUpcomingTrips(this, TripRepository.getTrips(), SettingsManager.getInstance(this).getSyncStatus().currentDate());
				    	if (itineraries.isEmpty()) {
							Intent intent = new Intent(this, ItineraryEmptyRootActivity.class);
				            intent.putExtra("frag_no_data_layout", R.layout.no_upcoming_trips);
				            intent.putExtra("chained_action_key", 800);
				            intent.putExtra("empty_type_key", 0);
				            startActivity(intent);
				    	} else {
				    		Intent i = new Intent(this, ItineraryRootActivity.class);
				    		i.putExtra("chained_action_key", 800);
				    		startActivity(i);
				    	}
					} else { // smart phone
						// Phones open the add-trip page in a web view instead, with a URL built
						// from a relative path.
						StringBuilder builder = RequestHeaders.buildUrl(this, "/trips/trip/add.ahtml?");                
						String title = getString(R.string.menu_add_new_trip);
						WebviewRootActivity.startTripWebview(this, builder.toString(), title, 0, true);
					}
				}
					break;
					
				case 696:{
					DebugLog.logDebug(getActivityName(), "Chain action - Open map implementation");
					// Offline, the built-in map screen opens with the intent's extras; online, the
					// device map intent is used and the step is skipped when that intent is null.
					if(!isOnline()){
						Intent mapImplIntent = new Intent(this, MapImplementationRootActivity.class);
		                mapImplIntent.putExtras(getIntent().getExtras());
		                startActivity(mapImplIntent);
					}
					else {
						Intent intent = AmazonDevice.getInstance().getMapIntent(this);
						if(intent !=null){
							intent.putExtras(getIntent().getExtras());
							intent.putExtra("kindle_map_mode_key", IKindleMapActivity.MapMode.ITEM_MAP);
							startActivity(intent);
						}
					}
				}
					break;
					
				case 694:{
					DebugLog.logDebug(getActivityName(), "Chain action - book hotel");
					Intent hotelBooking = HotelBookingIntents.newBookingIntent(this);
					startActivity(hotelBooking);
				}
					break;
					
				case 698:{
					DebugLog.logDebug(getActivityName(), "Chain action - Open billing screen");
					Intent intent = new Intent(this, BillingRootActivity.class);
                	startActivity(intent);
				}
					break;
					
				case 690:{
					DebugLog.logDebug(getActivityName(), "Chain action - Open daily plan tablet");
					Intent dailyViewIntent = new Intent(this, ItineraryRootActivity.class);
					bundle.putString("auto_open_trip_id_key", getIntent().getStringExtra("id"));
					bundle.putBoolean("is_share", getIntent().getBooleanExtra("is_share", false));
					dailyViewIntent.putExtras(bundle);
					startActivity(dailyViewIntent);
				}
					break;
					
				case 695:{
					DebugLog.logDebug(getActivityName(), "Chain action - Open flight schedules screen");
					Intent flightSchedulesIntent = new Intent(this, FlightSchedulesRootActivity.class);
					startActivity(flightSchedulesIntent);
				}
				break;
				
				case 699:{
					DebugLog.logDebug(getActivityName(), "Chain action - handle general link intents");
					handleLinkUrl();
				}
					break;
			}
		}
	}
	
	/**
	 * Does nothing when there is no link-url extra. Link type 2 calls onTripsRequested, 3 opens
	 * the daily plan for the parsed trip id, 4 opens hotel booking with campaign parameters and
	 * any parsed search values, and 6 only tracks the screen; other types are ignored.
	 */
	private void handleLinkUrl(){
		String linkUrl = getIntent().getStringExtra("link-url");
		if(linkUrl != null){
			HotelDeepLinkParser parser = new HotelDeepLinkParser();
			parser.parseLink(linkUrl);
			int linkType = parser.getLinkType();
			Bundle bundle = new Bundle();
			switch(linkType) {
				case 2: {
					LocalApplication application = (LocalApplication)getApplication();
					trackEventWithApp(application, "UrlMyTrips", "S_EML");
					onTripsRequested();
					break;
				}
				case 3:{
					LocalApplication application = (LocalApplication)getApplication();
					trackEventWithApp(application, "UrlTripActivity", "S_EML");
					Intent dailyViewIntent = new Intent(this, DailyPlanRootActivity.class);
					bundle.putString("id", parser.getTripId());
					bundle.putInt("scheme_key", 10);
					dailyViewIntent.putExtras(bundle);
					startActivity(dailyViewIntent);
					break;
				}
				case 4:{
					LocalApplication application = (LocalApplication)getApplication();
					trackEventWithApp(application, "UrlHotelBooking", "S_EML");
					Intent hotelBooking = HotelBookingIntents.newBookingIntent(this);
					hotelBooking.putExtra("ANALITICS_PARAMETER_KEY", "&utm_source=mobile&utm_medium=email&utm_campaign=email");
					HotelAvailabilityRequestParams params = parser.getHotelParams();
					if(params != null){
						HotelBookingIntents.putSearchExtras(hotelBooking, params);
					}
					startActivity(hotelBooking);
					break;
				}
				case 6:
					trackScreen("UrlHomeScreen");
					break;
			}
		}
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	if (waitingForActivityResult && logoutInProgress) {
    		waitingForActivityResult = false;
    		logoutInProgress = false;
    	}
    	// Both branches call initRefreshAnimation, so it runs on every resume; the flag only
    	// records that it has run once since initFromIntent reset it.
    	if (!servicesInitialized) {
    		initRefreshAnimation();
    		servicesInitialized = true;
    	}else{
    		initRefreshAnimation();
    	}
        
        // Runs after the refresh task has started, and after any logout triggered by
        // credentials-changed, which finishes this activity.
        handleChainedAction();
	}
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		savedState = outState;
		// Setting the repeat-run flag makes a recreated activity skip the startup refresh task,
		// unless demo mode is requested.
		savedState.putBoolean(REPEAT_RUN_ARG, true);
		savedState.putBoolean(WAITING_FOR_ACTIVITY_RESULT_ARG, waitingForActivityResult);
		savedState.putBoolean(HANDLE_FIRST_ENCOUNTER_ARG, handleFirstEncounter);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		// The connector is bound before the superclass's onStart runs.
		showRateUsIfNeeded();
        super.onStart();
    }   
	
}
