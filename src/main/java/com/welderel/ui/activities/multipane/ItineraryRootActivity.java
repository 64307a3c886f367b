/*
 * Hosts the trip list and a selected trip's daily plan as master and detail panes, using the
 * layouts and ids this class supplies to MultiPaneActivity. A trip reaches the detail pane through
 * openTripFromBundle, called from outside or from intent extras at creation. Portrait shows one
 * pane at a time and landscape shows both, while an action bar spinner mirrors the list's upcoming
 * and past tabs. The multiState field, the detail fragment's scheme (10 for tab 0, 11 otherwise)
 * and the orientation together decide which menu is inflated, so pane changes are followed by a
 * menu invalidation. A broadcast receiver listens for three sync actions while the activity is
 * started.
 */
package com.welderel.ui.activities.multipane;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galletix.reporting.ReportingConstants;
import com.galletix.reporting.ReportingConstantsPermissions;
import com.galletix.schemas.itinerary.ItemBase;
import com.galletix.utils.AppConstants;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.SettingsWrapperActivity;
import com.welderel.lifecycle.PermissionListener;
import com.welderel.ui.activities.singlepane.AboutRootActivity;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.ui.fragments.DailyPlanFragment;
import com.welderel.ui.fragments.TripFragment;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.RequestHeaders;

import java.util.ArrayList;
import java.util.List;

public class ItineraryRootActivity extends MultiPaneActivity implements PermissionListener
{

	/**
	 * Non-null only between registerSyncReceiver and unregisterSyncReceiver; the null check there
	 * keeps a repeated onStart from registering twice.
	 */
	private BroadcastReceiver syncReceiver;
	private MenuItem menuItem;
	/**
	 * Custom action bar view holding the tab spinner; it is shown or hidden through
	 * setDisplayShowCustomEnabled, never removed.
	 */
	private View             tripSelectionView;

	/**
	 * Becomes true on the first user interaction and is never reset here; TripSelectionListener
	 * ignores spinner selections until then, so the spinner's automatic and programmatic
	 * selections do not switch tabs.
	 */
	boolean userInteracted;
	
	@Override
	protected int getMasterFragmentId()
	{
		return R.id.trip_fragment_id;
	}

	@Override
	protected int getDetailFragmentId()
	{
		return R.id.daily_plan_fragment_id;
	}

	@Override
	protected int getMultipaneContainerId()
	{
		return R.id.itinerary_multipane_container;
	}

	/**
	 * Zero makes the base onCreateOptionsMenu skip its own inflation, leaving the whole menu to
	 * this class's override.
	 */
	@Override
	protected int getMenuResId()
	{
		return 0;
	}

	/**
	 * Runs from the base onCreate only on the two-pane path. The tab is set before the trip opens
	 * because openTripFromBundle picks the scheme from the current tab: with default_tab_key 1 and
	 * an auto-open id, the trip loads with scheme 11. Sharing happens only when a trip id was
	 * supplied.
	 */
	@Override
	protected void handleIntentExtras()
	{
		if ( getIntent() != null && getIntent().getExtras() != null )
		{
			int selectedTab = getIntent().getIntExtra( "default_tab_key", -1 );
			
			TripFragment tripFragment = ( TripFragment ) getMasterFragment();
			if (selectedTab != -1)
			{
				tripFragment.setCurrentTab( selectedTab );
			}
			String auto_open_trip_id = getIntent().getStringExtra( "auto_open_trip_id_key" );
			if ( auto_open_trip_id != null )
			{
				Bundle extraBundle = new Bundle();
				extraBundle.putString( "id", auto_open_trip_id );
				openTripFromBundle( extraBundle );
				// indexOfTrip gives -1 when the id is not in the list, and then no row is
				// highlighted.
				int tripPos = tripFragment.indexOfTrip( auto_open_trip_id );
				if ( tripPos != -1 )
				{
					tripFragment.getUpcomingAdapter().toggleSelection( tripPos );
				}
				boolean isShare = getIntent().getBooleanExtra( "is_share", false );
				if ( isShare )
				{
					( ( DailyPlanFragment ) getDetailFragment() ).shareTrip();
				}
			}
		}
	}

	/**
	 * Supplies the layout the base onCreate passes to setContentView.
	 */
	@Override
	protected int initRefreshAnimation()
	{
		return R.layout.activity_itinerary;
	}

	/**
	 * Called by the base onCreate on a fresh start when the layout contains content_frame; it
	 * places a TripFragment there, told not to inflate its own menu.
	 */
	@Override
	protected void showRateUsIfNeeded()
	{
		Bundle arguments = new Bundle();
		arguments.putBoolean( "no_menu_inflation_key", true );
		TripFragment tripFragment = TripFragment.newInstance( arguments );
		getSupportFragmentManager().beginTransaction().add( R.id.content_frame, tripFragment, tripFragment.getFragmentTag() ).commit();
	}

	/**
	 * The presence of a view with this id makes the base class take the single-pane path.
	 */
	@Override
	protected int showRateUsDialog()
	{
		return R.id.content_frame;
	}


	public TripFragment getTripsFragment()
	{
		return ( TripFragment ) getMasterFragment();
	}

	/**
	 * Expects the trip id under "id" and both fragments present. After loading, portrait gets the
	 * detail title and loses the tab spinner; showPaneForOrientation then shows the detail alone
	 * in portrait or both panes in landscape. The menu is rebuilt because its items depend on the
	 * pane state and the new scheme.
	 */
	public void openTripFromBundle( Bundle extraBundle )
	{
		String tripId = extraBundle.getString( "id" );
		TripFragment tripFragment = ( TripFragment ) getMasterFragment();
		DailyPlanFragment dailyPlanFragment = ( DailyPlanFragment ) getDetailFragment();

		// tab 0 holds upcoming trips, the other tab past trips
		if ( tripFragment.getCurrentTab() == 0 )
		{
			dailyPlanFragment.setScheme( 10 );
		}
		else
		{
			dailyPlanFragment.setScheme( 11 );
		}

		dailyPlanFragment.setTripId( tripId );
		dailyPlanFragment.reloadTrip();
		if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			dailyPlanFragment.refreshTitle();
			hideCustomView();
		}
		showPaneForOrientation();
		supportInvalidateOptionsMenu();
	}

	/**
	 * Refreshes what is on screen: the trip list for FULL and MASTER, where the detail is not
	 * refreshed, and the itinerary for DETAIL.
	 */
	public void updateVisiblePane()
	{
		switch ( multiState )
		{
			case FULL:
			case MASTER:
			{
				TripFragment tripFragment = ( TripFragment ) getMasterFragment();
				if ( tripFragment != null )
				{
					tripFragment.reloadOnUiThread();
				}
				break;
			}
			case DETAIL:
			{
				DailyPlanFragment dailyPlanFragment = ( DailyPlanFragment ) getDetailFragment();
				if ( dailyPlanFragment != null )
				{
					dailyPlanFragment.refreshItinerary( true );
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Builds the spinner over two entries whose positions 0 and 1 match the trip fragment's tabs.
	 * It reads multiState and the intent's default tab, so it must run after the base onCreate; in
	 * portrait with a trip already opened by handleIntentExtras the spinner is hidden again.
	 */
	@SuppressLint ("InflateParams")
	private void setupTripSelector()
	{
		tripSelectionView = getLayoutInflater().inflate( R.layout.view_ab_trip_selection, null );
		Spinner spinner = ( Spinner ) tripSelectionView.findViewById( R.id.selection_spinner );
		ActionBar actionBar = getSupportActionBar();

		ArrayList< String > tabList = new ArrayList< String >();
		tabList.add( getString( R.string.my_trips_upcoming_ab_tablet ) );
		tabList.add( getString( R.string.my_trips_past_ab_tablet ) );

		ArrayAdapter< String > tabSelectorAdapter = new ArrayAdapter< String >( this, R.layout.view_ab_trip_selection_item, tabList );
		tabSelectorAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );

		spinner.setAdapter( tabSelectorAdapter );
		spinner.setOnItemSelectedListener( new TripSelectionListener( this ) );

		actionBar.setCustomView( tripSelectionView );
		showCustomView();

		if ( getIntent() != null && getIntent().getExtras() != null )
		{
			int selectedTab = getIntent().getIntExtra( "default_tab_key", -1 );
			if (selectedTab != -1)
			{
				spinner.setSelection( selectedTab );
			}
		}

		if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && this.multiState == MultiState.DETAIL )
		{
			hideCustomView();
		}
	}

	private void showCustomView()
	{
		getSupportActionBar().setDisplayShowCustomEnabled( true );
	}

	private void hideCustomView()
	{
		getSupportActionBar().setDisplayShowCustomEnabled( false );
	}

	/**
	 * Asks for coarse location with request code 12321, passing this object as the listener, so
	 * the outcome lands in onPermissionGranted or onPermissionDenied below.
	 */
	private void requestWeatherLocation()
	{
		requestPermission( "android.permission.ACCESS_COARSE_LOCATION", 12321, this );
		reportEvent(ReportingConstants.events.show.toString(), ReportingConstants.modules.itemDetails.toString(), 
				ReportingConstants.views.itemDetails.toString(), null, "location");
	}

	/**
	 * Passes each result on to every added fragment of the support fragment manager; fragments
	 * that are not added are skipped.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		List< Fragment > fragments = getSupportFragmentManager().getFragments();
		if ( fragments.isEmpty() == false )
		{
			for ( Fragment fragment : fragments )
			{
				if ( fragment.isAdded() )
				{
					fragment.onActivityResult( requestCode, resultCode, data );
				}
			}
		}

	}

	/**
	 * In DETAIL the back key returns to the list instead of leaving: keyboard hidden, master pane
	 * and spinner shown, the list refreshed and reloaded. In any other state it uses the default
	 * behaviour.
	 */
	@Override
	public void onBackPressed()
	{
		if ( this.multiState == MultiState.DETAIL )
		{
			hideKeyboard();
			showMasterPane();
			showCustomView();
			
			TripFragment tripFragment = ( TripFragment ) getMasterFragment();
			if ( tripFragment != null )
			{
				tripFragment.refreshCurrentList();
				tripFragment.reloadOnUiThread();
			}
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * The menu is invalidated first because its items depend on orientation. Portrait always
	 * switches to the detail pane with the spinner hidden, whatever was showing before; landscape
	 * shows both panes and the spinner and refreshes the list.
	 */
	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		supportInvalidateOptionsMenu();
		super.onConfigurationChanged( newConfig );
		if ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			showDetailPane();

			DailyPlanFragment dailyPlanFragment = ( DailyPlanFragment ) getDetailFragment();
			if ( dailyPlanFragment != null )
			{
				dailyPlanFragment.refreshTitle();
			}
			hideCustomView();

		}
		else if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			showFullPanes();
			TripFragment tripFragment = ( TripFragment ) getMasterFragment();
			if ( tripFragment != null )
			{
				tripFragment.refreshCurrentList();
			}

			DailyPlanFragment dailyPlanFragment = ( DailyPlanFragment ) getDetailFragment();
			if ( dailyPlanFragment != null )
			{
				// The detail fragment's trip is reselected after clearing, so the list
				// highlight follows the shown trip.
				String lastTripId = dailyPlanFragment.getTripId();
				tripFragment.removeTripById(lastTripId);
			}
			showCustomView();
		}

	}

	/**
	 * ready is set after the base onCreate, so from then on the base onConfigurationChanged no
	 * longer forces the master pane in portrait; the spinner is built last, once panes and intent
	 * extras are applied.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		if ( isTablet() )
		{
			String title = getString( R.string.home_tab_mytrips );
			getSupportActionBar().setTitle( title );
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		ready = true;
		setupTripSelector();
	}

	/**
	 * Cleared and rebuilt on every call. Portrait MASTER gets the trip menu; portrait DETAIL and
	 * landscape get the trip menu for scheme 11 and the daily plan menu otherwise, with landscape
	 * forcing add-new and share visible. Portrait in any other state inflates nothing here.
	 */
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		menu.clear();
		MenuInflater menuInflater = getMenuInflater();
		DailyPlanFragment dailyPlanFragment = ( DailyPlanFragment ) getDetailFragment();
		if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			if ( multiState == MultiState.MASTER )
			{
				menuInflater.inflate( R.menu.menu_trips, menu );
			}
			else if ( multiState == MultiState.DETAIL )
			{
				if ( dailyPlanFragment != null && dailyPlanFragment.getScheme() == 11 )
				{
					menuInflater.inflate( R.menu.menu_trips, menu );
				}
				else
				{
					menuInflater.inflate( R.menu.menu_daily_plan, menu );
				}
			}
		}
		else if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
		{ // FULL

			if ( dailyPlanFragment != null && dailyPlanFragment.getScheme() == 11 )
			{
				menuInflater.inflate( R.menu.menu_trips, menu );
			}
			else
			{
				menuInflater.inflate( R.menu.menu_daily_plan, menu );
			}
			MenuItem addNew = menu.findItem( R.id.action_add_new );
			addNew.setVisible( true );
			MenuItem share = menu.findItem( R.id.action_share );
			share.setVisible( true );
		}
		menuItem = menu.findItem( R.id.action_refresh );
		return super.onCreateOptionsMenu( menu );
	}

	/**
	 * Every action is handled only while a detail fragment exists; without one the selection goes
	 * straight to the base class, whose result is returned in all cases.
	 */
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{

		int id = item.getItemId();
		DailyPlanFragment dailyPlanFragment = ( DailyPlanFragment ) getDetailFragment();
		TripFragment tripFragment = ( TripFragment ) getMasterFragment();
		if ( dailyPlanFragment != null )
		{
			if ( id == R.id.action_refresh )
			{
				dailyPlanFragment.requestRefresh();
				if ( tripFragment != null )
				{
					tripFragment.pollRefresh();
				}
			}
			else if ( id == R.id.action_add_new )
			{
				StringBuilder url = RequestHeaders.buildUrl( AppContext.getContext(), "/trips/trip/add.ahtml?" );
				String title = getString( R.string.menu_add_new_trip );
				WebviewRootActivity.startTripWebview( this, url.toString(), title, 0, true );
			}
			else if ( id == R.id.action_edit_trip )
			{
				dailyPlanFragment.editTrip();
			}
			else if ( id == R.id.action_weather )
			{
				requestWeatherLocation();
			}
			else if ( id == R.id.action_map )
			{
				dailyPlanFragment.openTripMap();
			}
			else if ( id == R.id.action_add_flight )
			{
				dailyPlanFragment.addItemOfType( ItemBase.TYPE_FLIGHT );
			}
			else if ( id == R.id.action_add_hotel )
			{
				dailyPlanFragment.addItemOfType( ItemBase.TYPE_HOTEL );
			}
			else if ( id == R.id.action_add_car )
			{
				dailyPlanFragment.addItemOfType( ItemBase.TYPE_CAR_RENTAL );
			}
			else if ( id == R.id.action_add_transportation )
			{
				dailyPlanFragment.addItemOfType( ItemBase.TYPE_TRAIN );
			}
			else if ( id == R.id.action_add_meeting )
			{
				dailyPlanFragment.addItemOfType( ItemBase.TYPE_MEETING );
			}
			else if ( id == R.id.action_share )
			{
				dailyPlanFragment.shareTrip();
			}
			else if ( id == R.id.action_settings )
			{
				startActivity( new Intent( this, SettingsWrapperActivity.class ) );
			}
			else if ( id == R.id.action_about )
			{
				startActivity( new Intent( this, AboutRootActivity.class) );
			}
		}
		return super.onOptionsItemSelected( item );
	}

	/**
	 * Scheme 11 trips are re-requested on each resume; other schemes are not.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		DailyPlanFragment dailyPlanFragment = ( DailyPlanFragment ) getDetailFragment();
		if ( dailyPlanFragment != null )
		{
			if ( dailyPlanFragment.getScheme() == 11 )
			{
				dailyPlanFragment.requestRefresh();
			}
		}
	}

	/**
	 * The receiver lives for the started state: registered before the base onStart, removed before
	 * the base onStop.
	 */
	@Override
	protected void onStart()
	{
		registerSyncReceiver();
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		unregisterSyncReceiver();
		super.onStop();
	}

	/**
	 * Accepts only senders holding the app's general permission; onReceive runs on the Handler
	 * created here on the calling thread, which is the main thread during onStart.
	 */
	private void registerSyncReceiver()
	{
		if ( syncReceiver == null )
		{
			syncReceiver = new ItineraryBroadcastReceiver( this );
			final IntentFilter filter = new IntentFilter();
			filter.addAction( "app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION" );
			filter.addAction( "com.welderel.current_app.pastTrips.SYNC_COMPLETE" );
			filter.addAction( "com.welderel.current_app.pastTrips.SYNC_STARTED" );
			registerReceiver( syncReceiver, filter, AppConstants.getGeneralPermission(this), new Handler() );
		}
	}

	/**
	 * Clearing the field lets the next onStart register a fresh receiver.
	 */
	private void unregisterSyncReceiver()
	{
		if ( syncReceiver != null )
		{
			IntentUtils.unregisterReceiverSafely(this, syncReceiver);
			syncReceiver = null;
		}
	}

	/**
	 * Reports the location permission as granted and opens the trip's weather forecast; expects the detail
	 * fragment to be present.
	 */
	@Override
	public void onPermissionGranted()
	{
		reportEvent(ReportingConstants.events.click.toString(), ReportingConstants.modules.itemDetails.toString(), ReportingConstants.views.itemDetails.toString(), 
				ReportingConstantsPermissions.elements.permissionGranted.toString(), "location" );
		
		DailyPlanFragment dailyPlanFragment = ( DailyPlanFragment ) getDetailFragment();
		dailyPlanFragment.showWeatherForecast();
	}

	/**
	 * Only reports the denial; no forecast is shown.
	 */
	@Override
	public void onPermissionDenied()
	{
		reportEvent(ReportingConstants.events.click.toString(), ReportingConstants.modules.itemDetails.toString(), ReportingConstants.views.itemDetails.toString(), 
				ReportingConstantsPermissions.elements.permissionDenied.toString(), "location" );

	}

	@Override
	public boolean isRunning()
	{
		return true;
	}

	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
		userInteracted = true;
	}
	
}
