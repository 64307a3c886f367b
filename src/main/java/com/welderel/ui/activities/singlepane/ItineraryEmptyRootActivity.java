/*
 * Shows an empty-state screen for the trip list and leaves it for ItineraryRootActivity once trips
 * exist. The emptyType extra sets the spinner row, the kind of sync the refresh button requests,
 * and which tab back navigation prefers. Value 0 means upcoming and 1 means past, matching the two
 * spinner rows. A broadcast receiver for sync status and past-trip sync events is registered in
 * onStart and removed in onStop, so it only listens while the activity is visible. Every route out
 * goes through finish, which suppresses the transition animation.
 */
package com.welderel.ui.activities.singlepane;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.utils.AppConstants;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.PastTripsManager;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.TripRepository;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.activities.multipane.ItineraryRootActivity;
import com.welderel.ui.fragments.itinerary.ItineraryEmptyFragment;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.RequestHeaders;

import java.util.ArrayList;

public class ItineraryEmptyRootActivity extends SinglePaneActivity
{
	/**
	 * Created fresh on each onStart and set to null in onStop, so a non-null value means a
	 * registration is live.
	 */
	private BroadcastReceiver syncReceiver;
	private MenuItem menuItem;
	private View tabSpinnerView;
	int emptyType;
	/**
	 * Read from the same extra as emptyType, which is package-visible, so this keeps the value
	 * from onCreate. Back navigation does not depend on it.
	 */
	private int emptyTypeCopy;

	/**
	 * Registers a new receiver for the three sync actions, limited to senders holding the app's
	 * general permission. The new Handler is made on the main thread from onStart, so onReceive
	 * runs on that thread. Each call must be balanced by unregisterSyncReceiver, which onStop
	 * calls.
	 */
	private void showRateUsIfNeeded()
	{
		syncReceiver = new ItineraryEmptySyncReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION");
		filter.addAction("com.welderel.current_app.pastTrips.SYNC_COMPLETE");
		filter.addAction("com.welderel.current_app.pastTrips.SYNC_STARTED");
		registerReceiver(syncReceiver, filter, AppConstants.getGeneralPermission(this), new Handler());
	}

	private void unregisterSyncReceiver()
	{
		// The null check keeps a second onStop, or one without a matching onStart, from
		// unregistering twice.
		if (syncReceiver != null)
		{
			IntentUtils.unregisterReceiverSafely(this, syncReceiver);
			syncReceiver = null;
		}
	}

	final void openItineraryIfUpcomingTrips()
	{
		if (hasUpcomingTrips())
		{
			openItinerary();
		}
	}


	/**
	 * True when ItineraryCardBuilder finds at least one upcoming trip among the repository's
	 * trips, judged against the current date held in the sync status.
	 */
	final boolean hasUpcomingTrips()
	{
		return ItineraryCardBuilder.getUpcomingTrips(this,
				TripRepository.getTrips(),
				AppSettings.getInstance(this).getSyncStatus().currentDate()).size() != 0;
	}

	final void openItineraryIfPastTrips()
	{
		if (hasPastTrips())
		{
			openItineraryPastTab();
		}
	}

	final boolean hasPastTrips()
	{
		PastTripsManager manager = PastTripsManager.getInstance(this);
		ArrayList<Itinerary> list = manager.getAllTrips();
		// The size counts year groups rather than trips, so any past trip in any year gives a
		// non-zero size and true.
		return ItineraryCardBuilder.getPastTripsByYear(AppContext.getContext(), list,
				AppSettings.getInstance(AppContext.getContext()).getSyncStatus().currentDate()).size() != 0;
	}

	private void handleRefresh()
	{
		// When the network check fails nothing else happens; the check shows its own short toast.
		// Type 0 asks for a manual sync of current trips and type 1 for a full past-trip sync; any
		// other type does nothing.
		if (NetworkUtils.checkNetworkShortToast())
			if (emptyType == 0)
			{
				PollingService.requestManualSync(this);
			} else if (emptyType == 1)
				PastTripsManager.getInstance(this).requestAllSync();
	}

	private void handleBackNavigation()
	{
		// Prefers the tab matching emptyType and falls back to the other, so an empty upcoming
		// list with past trips lands on the past tab. When neither list has trips, the default
		// back behaviour runs. For any emptyType other than 0 or 1, such as the -1 default, no
		// branch runs and the press has no effect.
		if (emptyType == 0)
		{
			if (hasUpcomingTrips())
			{
				openItinerary();
			} else if (hasPastTrips())
			{
				openItineraryPastTab();
			} else
			{
				// super.onBackPressed is called directly because this class's own onBackPressed
				// would route straight back here.
				super.onBackPressed();
			}
		} else if (emptyType == 1)
		{
			if (hasPastTrips())
			{
				openItineraryPastTab();
			} else if (hasUpcomingTrips())
			{
				openItinerary();
			} else
			{
				super.onBackPressed();
			}
		}
	}

	final void openItineraryPastTab()
	{
		Intent intent = new Intent(this, ItineraryRootActivity.class);
		// Tab index 1 in "default_tab_key" opens the past-trips tab. Finishing removes this empty
		// screen from the back stack.
		intent.putExtra("default_tab_key", 1);
		startActivity(intent);
		finish();
	}

	final void openItinerary()
	{
		// Without "default_tab_key" the target activity chooses its own starting tab.
		Intent intent = new Intent(this, ItineraryRootActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Adds the empty-state fragment with the layout the caller passed in "frag_no_data_layout".
	 */
	@Override
	protected void initRefreshAnimation()
	{
		// The whole incoming extras bundle goes to the fragment. This runs from the superclass
		// onCreate, before emptyType has been read.
		ItineraryEmptyFragment frag = ItineraryEmptyFragment.newInstance(getIntent().getExtras());
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, frag, frag.getFragmentTag())
				.commit();
	}

	private void setupTripSelectionSpinner()
	{
		tabSpinnerView = getLayoutInflater().inflate(R.layout.view_ab_trip_selection, null);
		Spinner spinner = (Spinner) tabSpinnerView.findViewById(R.id.selection_spinner);
		ActionBar ab = getSupportActionBar();

		// Row order must stay upcoming then past, because setSelection(emptyType) treats row 0 as
		// upcoming and row 1 as past.
		ArrayList<String> list = new ArrayList<>();
		list.add(getString(R.string.my_trips_upcoming_ab_tablet));
		list.add(getString(R.string.my_trips_past_ab_tablet));

		ArrayAdapter<String> adapter;
		adapter = new ArrayAdapter<>(this, R.layout.view_ab_trip_selection_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new ItineraryTabSelectionListener(this));

		ab.setCustomView(tabSpinnerView);
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		// The selection is set last, after the adapter and listener, so the spinner starts on the
		// row for the current empty type.
		spinner.setSelection(emptyType);
	}

    /*
	* The finish is overridden to remove the transition animation.
	* */
	@Override
	public void finish()
	{
		super.finish();
		// Passing 0 for both animations right after super.finish replaces the default exit
		// transition with none.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed()
	{
		handleBackNavigation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActionBar mActionBar = getSupportActionBar();
		String mTitle = getString(R.string.home_tab_mytrips);
		mActionBar.setTitle(mTitle);
		// emptyType and the spinner are only set up when extras exist; otherwise emptyType keeps
		// its default of 0 and no spinner is shown.
		if (getIntent() != null && getIntent().getExtras() != null)
		{
			emptyType = getIntent().getIntExtra("empty_type_key", -1);
			emptyTypeCopy = getIntent().getIntExtra("empty_type_key", -1);
			setupTripSelectionSpinner();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_empty_itinerary, menu);
		menuItem = menu.findItem(R.id.action_refresh);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		final int id = item.getItemId();
		if (id == android.R.id.home)
		{
			// The up arrow follows the same rules as the back key rather than simply finishing.
			handleBackNavigation();
		} else if (id == R.id.action_refresh)
		{
			handleRefresh();
		} else if (id == R.id.action_add_new)
		{
			// Opens the add-trip web page in a webview activity under the "new trip" title.
			StringBuilder url = RequestHeaders.buildUrl(AppContext.getContext(), "/trips/trip/add.ahtml?");
			String actionBarTitle = getString(R.string.menu_add_new_trip);
			WebviewRootActivity.startTripWebview(this, url.toString(), actionBarTitle, 0, true);
		}
		// Every branch falls through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		showRateUsIfNeeded();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		unregisterSyncReceiver();
	}

}
