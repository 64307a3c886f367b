/*
 * Shows the detail screen for one flight and keeps it current. onCreate binds the polling tracker
 * and loads the FlightType. onCreateView builds the footer and then the header, which means the
 * action bar custom view, the bound flight card and the refresh panel. refreshFlightData redraws
 * only when the flight's update time or the login state has changed. A single pending task on the
 * shared handler re-runs the departure countdown at each minute boundary. showChangeNotification
 * picks a bottom popup message from the minute gap between the first leg's end and the start time,
 * and onDestroy unbinds the tracker and removes every pending handler callback.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryLabels;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.DurationFormatter;
import com.welderel.base.MainActivity;
import com.welderel.clock.TimeSource;
import com.welderel.ui.EnhancedPopupWindow;
import com.welderel.ui.itembase.FlightCardItem;
import com.welderel.ui.itembase.ItemTimeUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.MiscNotificationsManager;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;

public class FlightViewActivity extends ItemBaseActivity
{
	/**
	 * Tag for the debug log lines written by getMillisToNextMinute and updateCountdown.
	 */
	private static final String TAG = FlightViewActivity.class.getSimpleName();
	
    /**
     * Last title, subtitle and icon passed to setHeader; they are stored there and not read
     * anywhere else in this class.
     */
    private String title;
    private String subTitle;
    private int imageResId;

    /**
     * Action bar custom view. setHeader inflates it only while this is null, and resetActionBar
     * sets it back to null so the next setHeader inflates a fresh one.
     */
    private View customView;
    private ImageView customImage;
    private TextView customTitle;
    private TextView customSubtitle;

	/**
	 * Set in onCreate or refreshFlightData. Header, countdown and action bar code dereference it
	 * directly, so it must be non-null before onCreateView runs.
	 */
	FlightType flight;
	
	/**
	 * The popup currently on screen. It is dismissed before a new one is shown, on pause, on back
	 * and when share is chosen.
	 */
	EnhancedPopupWindow popupWindow;
	
	/**
	 * Millis of the flight's last update time as drawn by populateHeader, with 0 when the flight
	 * has none. refreshFlightData compares against it to skip redundant redraws.
	 */
	private long lastUpdate = 0;
    /**
     * Login state at the last populateHeader; a change forces a redraw in refreshFlightData.
     */
    private boolean sharingEnabled = false;
 
	private DurationFormatter timeFormatter = new DurationFormatter();

    /**
     * Created with the thread that constructs this object. It carries the per-minute countdown
     * task, the delayed show task and the tracker's callbacks, and all of these are removed in
     * onDestroy.
     */
    private Handler handler = new Handler();
    
	///////////////////////////////////////////////////////////////////////////
	// Refresh Button
	///////////////////////////////////////////////////////////////////////////
	MenuItem refreshMenuItem;
	///////////////////////////////////////////////////////////////////////////
	// Polling/Manual sync
	///////////////////////////////////////////////////////////////////////////
	private PollingServiceConnector statusTracker;
	/**
	 * Handed to statusTracker.bind in onCreate.
	 */
	private PollingServiceListener statusListener = new FlightViewLoadCallback( this);
    
	/**
	 * Clears the custom view first through resetActionBar so the plain text title is what shows;
	 * initActionBar calls this.
	 */
	private void setActionBarTitle(String title)
	{
		ActionBar actionBar = getBaseActivity().getSupportActionBar();
		resetActionBar();
		
		actionBar.setTitle(title);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
	}

    /**
     * Passing -1 as icon keeps the image already in the custom view. The click listener is
     * attached only when the view is first inflated, so reusing the view keeps one listener.
     */
    @SuppressLint("NewApi")
    private void setHeader(String title, String subTitle, int icon)
    {
		((MainActivity)getActivity()).lockDrawer(false);

    	this.title = title;
		this.subTitle = subTitle;
    	this.imageResId = icon;

    	ActionBar actionBar = ((MainActivity)getBaseActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    	
        if (customView == null)
        {
            // Inflated with no parent, so the action bar becomes its parent once setCustomView is
            // called below.
            customView	= getActivity().getLayoutInflater().inflate(R.layout.actionbar_drilldown_custom_view, null);
            customImage	= (ImageView) customView.findViewById(R.id.actionbar_custom_img);
            customTitle	= (TextView) customView.findViewById(R.id.actionbar_custom_title);
            customSubtitle = (TextView) customView.findViewById(R.id.actionbar_custom_subtitle);

            customView.setOnClickListener(new FlightViewBackClickListener(this));
        }

        if (icon != -1)
            customImage.setImageResource(icon);
        
        customTitle.setText(title);
        customSubtitle.setText(subTitle);
        
        if (customView.getVisibility() == View.GONE) customView.setVisibility(View.VISIBLE);
        actionBar.setCustomView(customView);
        
        // Passing a single flag to setDisplayOptions replaces every display option, so from here
        // on only the custom view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    	actionBar.show();
    }
    
	/**
	 * Time left until the next whole minute. Example: at 10:15:42.300 the target is 10:16:00.000,
	 * so the result is 17,700 ms. A negative gap falls back to one full minute.
	 */
	private long getMillisToNextMinute()
	{
		Calendar now = DateUtils2.getLocalNowCalendar();
		Calendar nextUpdate = DateUtils2.cloneCalendar(now);
		nextUpdate.add(Calendar.MINUTE, 1);
		nextUpdate.set(Calendar.SECOND, 0);
		nextUpdate.set(Calendar.MILLISECOND, 0);
		long millis =  nextUpdate.getTimeInMillis() - now.getTimeInMillis();
		
		if (millis < 0) millis = DateUtils.MINUTE_IN_MILLIS;
		
		if (DebugLog.isDebugEnabled()) DebugLog.logDebug(TAG, "Next update in " + (millis / DateUtils.SECOND_IN_MILLIS) + " seconds");
		
		return millis;
	}
   
   /**
    * When the flight is cancelled (see isCancelled) or the user is logged out, the panel is hidden
    * and nothing is rescheduled, so the ticking stops. Otherwise the task is rescheduled whether
    * or not there is text to show.
    */
   final void updateCountdown(View view)
   {
	   if (!isCancelled() && AppSettings.getInstance(AppContext.getContext()).isLoggedIn())
	   {
		    String countdownText = getCountdownText();
		    if (StringUtils.isBlank(countdownText))
		    {
		    	setViewVisibility(view, R.id.flight_countdown_panel, View.GONE);
				// Removing the task before posting it keeps at most one countdown tick pending on
				// the handler.
				handler.removeCallbacks(updateTimerTask);
		    	handler.postDelayed(updateTimerTask, getMillisToNextMinute() );
		    }
		    else
		    {
		    	setViewVisibility(view, R.id.flight_countdown_panel, View.VISIBLE);
		    	setTextOrHide(view, R.id.flight_countdown, Html.fromHtml(countdownText));

			    // update again in next minute (x seconds)
				handler.removeCallbacks(updateTimerTask);
		    	boolean timerSet = handler.postDelayed(updateTimerTask, getMillisToNextMinute() );
		    	if (DebugLog.isDebugEnabled()) DebugLog.logDebug(TAG, "Timer view updated, timer for next update is set: " + timerSet);
		    }
	   }
	   else
	   {
	    	setViewVisibility(view, R.id.flight_countdown_panel, View.GONE);
	   }
   }
   
   /**
    * Swaps in the stored flight and redraws when its update time is missing, differs from
    * lastUpdate, or the login state differs from sharingEnabled. Example: the same timestamp and
    * the same login state leave the screen untouched.
    */
   final void refreshFlightData(View view)
   {
        FlightType updatedFlight = findItem(FlightType.class);
        if (updatedFlight != null)
        {
        	Date updatedLastUpdate = updatedFlight.getLastUpdate();
        	if (updatedLastUpdate == null ||
        		updatedLastUpdate.getTime() != lastUpdate ||
        		sharingEnabled != AppSettings.getInstance(AppContext.getContext()).isLoggedIn())
        	{
            	this.flight = updatedFlight;
            	populateHeader(view);
        	}
        }
   }
   
   /**
    * True only when the departure status title equals one of the two codes, ignoring case; a
    * missing status gives false.
    */
   private boolean isCancelled()
   {
   		ItineraryLabels startsIn = flight.getDepartureStatus();
		return  startsIn != null && ("LX".equalsIgnoreCase(startsIn.getTitle()) || "DCSN".equalsIgnoreCase(startsIn.getTitle()));
   }
   
    private final Runnable updateTimerTask = new FlightViewRefreshTask( this);
      
    /**
     * Posts the show task 500 ms from now rather than running it at once.
     */
    final void scheduleRefresh()
  	{
		// Delayed by half a second
		handler.postDelayed(new FlightViewShowTask( this), DateUtils.SECOND_IN_MILLIS/2);
  	}
    
    /**
     * Records the update time and login state before drawing, so that later refreshFlightData
     * checks compare against what is on screen. Only the first leg feeds the header text.
     */
    private void populateHeader(View rootView)
    {
        boolean logInStatus = AppSettings.getInstance(AppContext.getContext()).isLoggedIn();
        
        Date update = flight.getLastUpdate();
    	lastUpdate = update == null ? 0 : update.getTime(); 
        sharingEnabled = logInStatus;
        
        ItineraryDetail leg = (ItineraryDetail) flight.getLegs().get(0);
        
        hideNavigationButtons(rootView);
        
        setHeader(
        	formatString(R.string.general_flight_format_1s_origin_city_to_2s_destination_city, leg.getOrigin().getCity(), leg.getDestination().getCity()),
        	joinNonNull(" ", leg.getCode(), leg.getCount().toString()),
        	R.drawable.flight_header_icon);

	    new FlightCardItem(
	        rootView,
	        flight, getBaseActivity(),
	        5).bindCard();
	    
		// The refresh panel is made visible only on phones with a logged-in user and is not hidden
		// again here. The button listener below is attached whenever the button exists.
		if (!isTablet() && logInStatus)
		{
		    rootView.findViewById(R.id.header_refresh_panel).setVisibility(View.VISIBLE);
		}

		ImageButton refresh = (ImageButton) rootView.findViewById(R.id.refresh_button);
		if (refresh != null)
			refresh.setOnClickListener(new FlightViewRefreshClickListener(this));
    }
    
    /**
     * Hides the prev/next controls and the directions button. It shows the email share button and
     * then tries to show the change popup anchored to that button.
     */
    private void setupFooter(View rootView)
    {
        View buttonsFooter = rootView.findViewById(R.id.buttons_footer);
        
        if (buttonsFooter != null)
        {
        	buttonsFooter.setVisibility(View.VISIBLE);
        	
        	ImageButton getDirections = (ImageButton) buttonsFooter.findViewById(R.id.get_directions_button);
        	ImageView shareByEmailButton = (ImageView) buttonsFooter.findViewById(R.id.btn_share_by_email);

        	LinearLayout llButtons = (LinearLayout) buttonsFooter.findViewById(R.id.prev_next_controls_layout);
            if (llButtons != null) llButtons.setVisibility(View.GONE);
        	
        	if (getDirections != null) getDirections.setVisibility(View.GONE);
        	
        	if (shareByEmailButton != null)
        	{
        		shareByEmailButton.setVisibility(View.VISIBLE); 
        		shareByEmailButton.setOnClickListener(new FlightViewShareAlertClickListener(this));
        		
        		showChangeNotification(shareByEmailButton);
        	}
        }
    }
    
    /**
     * Message choice uses delay = minutesBetween(firstLegEnd, startTime). Strictly between -120
     * and 120 it gives "changed" when the code matches, else "delay". At 120 or more it gives "be
     * late", and at -120 or less "changed". Example: 45 gives "delay" unless the code matches; 200
     * gives "be late". When either date is missing no popup is created.
     */
    final void showChangeNotification( View sender)
	{
		// Let's get rid of the current notification if there is one
		if (popupWindow != null) popupWindow.dismiss();
		
		// Show the alert only if the button is visible
		if( sender == null || sender.getVisibility() != View.VISIBLE || flight == null) return;
		
		if(! MiscNotificationsManager.getInstance().shouldPromptFlightAlert( flight)) return;
		
		ItineraryLabels startsIn = flight.getDepartureStatus();
		String code = startsIn == null ? null : startsIn.getTitle();
		
		String message=null;
		
		if (flight.getFirstLegEnd() != null && flight.getStartTime() != null)
		{
			int delay = DateUtils2.minutesBetween(flight.getFirstLegEnd(), flight.getStartTime());
			
			if (delay < 120 && delay > -120)
			{
				if (ItemTimeUtils.isLxOrDcsnCode(code))
					message = getString(R.string.share_trip_popup_text_flight_changed);
				else
					message = getString(R.string.share_trip_popup_text_flight_delay);
			}
			else if (delay > 0)
			{
				message = getString(R.string.share_trip_popup_text_flight_be_late);
			}
			else
			{
				message = getString(R.string.share_trip_popup_text_flight_changed);
			}
		}
		else
		{
			return;
		}
		
		popupWindow = MiscNotificationsManager.getInstance().createBottomPopup(getBaseActivity(), message);
		
		popupWindow.getContentView().setOnClickListener(new FlightViewShareAlertDialogClickListener(this));
		popupWindow.setListener(new FlightViewDismissCallback(this));
		
		// Showing is posted 100 ms later on the anchor view instead of showing at once.
		sender.postDelayed(new FlightViewShowPopupTask(this, sender), 100);
	}
    
    /**
     * Does nothing without network or before the tracker exists. Otherwise the menu refresh
     * animation starts if manualSync returns true and stops if it returns false.
     */
    final void updateRefreshButton()
    {
    	if(! NetworkUtils.checkNetworkShortToast()) return; // check network connectivity

    	if( statusTracker == null) return;

    	if(statusTracker.manualSync())
    	{
			((MainActivity)getBaseActivity()).startRefreshAnimation(refreshMenuItem);
    	}
    	else
    	{
    		((MainActivity)getBaseActivity()).stopRefreshAnimation(refreshMenuItem);
    	}
    }

    /**
     * Removes the custom view from the action bar and drops the cached reference, so the next
     * setHeader inflates and wires a new view.
     */
    @SuppressLint("NewApi")
    private void resetActionBar()
    { 
		ActionBar bar = ((MainActivity)getBaseActivity()).getSupportActionBar();
		bar.setDisplayShowCustomEnabled(false);
		bar.setDisplayShowTitleEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setCustomView(null);
		
    	customView	= null;
    }
    
    /**
     * Uses the sync status clock for "now" and returns an empty string unless departure is 1 to
     * 240 minutes away. A positive gap rounds up to the next minute plus one: 90,000 ms gives
     * (90,000+60,000)/60,000 = 2, and exactly 60,000 ms also gives 2. A gap of zero or less yields
     * 0 and so no text. Example: 135 minutes splits into 0 days, 2 hours and 15 minutes. Days are
     * always 0 inside the 240-minute window.
     */
    public String getCountdownText()
    {
		TimeSource now = AppSettings.getInstance(AppContext.getContext()).getSyncStatus();
		flight.getLegs();
		Date date = ItemTimeUtils.getStartTimeOption(flight, true);
		Calendar nowTime = now.localCalendar();
		String result = "";
		if( date != null)
		{
			Calendar endTime = DateUtils2.getNowCalendar();
			endTime.setTime(date);
			long diff = endTime.getTimeInMillis() - nowTime.getTimeInMillis();
			long mins = diff>0?(diff+60000L) / 60000L :(diff/60000L);
		    int remainingMinutes = mins<= Integer.MAX_VALUE && mins>=0 ? (int) mins : 0;

			if( remainingMinutes > 0 && remainingMinutes <= 240)
			{
				int days = remainingMinutes / 1440;
				int hours = (remainingMinutes -= (days * 1440) ) / 60;
				int minutes = remainingMinutes - (hours * 60);
				result = getString(R.string.flight_departs_in_countdown) + " " +timeFormatter.formatDuration(AppContext.getContext(), days, hours, minutes);
			}
		}
        
		return result;
    }
    
    /**
     * Phones only; on tablets the prev/next buttons keep their state.
     */
    public void hideNavigationButtons(View rootView)
    {
		if (! isTablet())
		{
	        ImageView prev = (ImageView) rootView.findViewById(R.id.prev_button);
	        ImageView next = (ImageView) rootView.findViewById(R.id.next_button);

	        next.setVisibility(View.GONE);
	        prev.setVisibility(View.GONE);
		}
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // ITEMBASEACTIVITY
    ///////////////////////////////////////////////////////////////////////////

    @Override
	public void initActionBar()
	{
		super.initActionBar();
		ItineraryDetail leg = (ItineraryDetail) flight.getLegs().get(0);
        // Title is built from the first leg's reference and count.
        setActionBarTitle(String.format(getString(R.string.flight_item), leg.getReference(), leg.getCount()));
	}

	@Override
	public void initListeners(View rootView)
	{
	}

	@Override
	public void initViews(View rootView)
	{
		// Footer setup runs here, before populateHeader in onCreateView, so the popup check sees
		// the share button already visible.
		rootView.findViewById(R.id.buttons_footer).setVisibility(View.VISIBLE);
		
		setupFooter(rootView);
		
        rootView.findViewById(R.id.flight_navigation_header).setVisibility(View.GONE);
	}
	
	@Override
	public void initViews(View rootView, Bundle savedInstanceState)
	{
		initViews(rootView);
	}
    
	/**
	 * The action bar is always reset first. If the host did not come from the splash screen, the
	 * host activity is finished and back is consumed. Otherwise any open popup is marked as shown
	 * and dismissed, and super decides.
	 */
	@Override
	public boolean onBackPressed()
	{
    	resetActionBar();
    	
		if (!((MainActivity)getBaseActivity()).isFromSplash())
		{
			getBaseActivity().finish();
    		return true;
		}
		else
		{
			if (popupWindow != null)
			{
				MiscNotificationsManager.getInstance().markFlightAlertShown(flight);
				popupWindow.dismiss();
			}
		}
		return super.onBackPressed();
	}
	
    ///////////////////////////////////////////////////////////////////////////
    // ACTIVITY LIFE CYCLE
    ///////////////////////////////////////////////////////////////////////////
   @Override
    public void onCreate(Bundle savedInstanceState)
    {
	   	super.onCreate(savedInstanceState);
	   // Status tracking 
	    statusTracker = new PollingServiceConnector(AppContext.getContext(), handler);
	    // The tracker posts to the same handler that onDestroy clears.
	    statusTracker.bind(statusListener, true);
	    
        // When no flight can be found, the fragment is finished and flight stays null.
        if (flight == null)
        {
        	FlightType updatedFlight = findItem(FlightType.class);
            if (updatedFlight == null)
            {
                finishFragment();
            }
            else
            {
            	this.flight = updatedFlight;
            }
        }
    }

 @Override
 public void onCreateOptionsMenu(Menu menu, MenuInflater inf)
 {
 	super.onCreateOptionsMenu(menu, inf);

 	// Clearing before inflating leaves only this screen's items in the menu.
 	menu.clear();
 	menu.setQwertyMode(true);

 	inf.inflate(R.menu.flight_view_menu, menu);
 	
 	if( isTablet())
 	{
 		// Posted so the share menu task runs after menu creation has finished.
 		getHandler().post( new FlightViewShowShareMenuTask(this));
 	}
 	
 	// Kept so updateRefreshButton can start and stop its animation.
 	refreshMenuItem = menu.findItem(R.id.flight_view_refresh);
 }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        
        View rootView = inflater.inflate(R.layout.flight_view_notification, container, false);
        
        initViews(rootView, savedInstanceState);
        populateHeader(rootView);
        initListeners(rootView);
        
        return rootView;
    }
	
	@Override
	public void onDestroy()
	{
		// status tracking
		if (statusTracker != null)
			statusTracker.unbind();

		// Removes every pending callback, including the countdown tick, so nothing runs after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// This branch has no return. Control falls through to the checks below, none of which
		// match the share id, so the result comes from super.
		if (item.getItemId() == R.id.flight_view_menu_action_share_trip)
		{
			if (popupWindow != null)
			{
				MiscNotificationsManager.getInstance().markFlightAlertShown(flight);
				popupWindow.dismiss();
			}
			MiscNotificationsManager.getInstance().openItemDetails(getBaseActivity(), flight, true);
			getDelegate().trackScreen(getLocalApp(), "ShareTrip Flight Alert");
		}

		if (item.getItemId() == android.R.id.home)
		{
			getBaseActivity().onBackPressed();
			return true;
		}
		else if (item.getItemId() == R.id.flight_view_refresh)
		{
			updateRefreshButton();
			return true;
		}
		else if (item.getItemId() == R.id.flight_view_home)
		{
	    	resetActionBar();
			((MainActivity)getBaseActivity()).openStartActivity();
			return true;
		}
		else if (item.getItemId() == R.id.flight_view_settings)
		{
	    	resetActionBar();
			startActivity(new Intent(AppContext.getContext(), SettingsWrapperActivity.class));
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
   
    @Override
	public void onPause()
	{
		// Dismissed on pause so the popup does not outlive the visible screen.
		if (popupWindow != null) popupWindow.dismiss();
		super.onPause();
    }

   @Override
    public void onPrepareOptionsMenu(Menu menu)
   {
	   super.onPrepareOptionsMenu(menu);
   }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	// Keeps the soft keyboard hidden whenever the screen returns.
    	getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
