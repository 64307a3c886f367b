/*
 * Fragment that shows the user's trips in two tabs, upcoming and past, each backed by a ListView
 * and an adapter. Upcoming rows come from the trip repository; past rows come from the past-trips
 * manager, grouped by year. onCreateView builds the tabs and registers three broadcast receivers,
 * which feed sync and delete events back through updateUpcomingTripsList, updatePastTripsList,
 * updateView and doResume; onDestroy unregisters them. Shared fields such as mNoTrips,
 * mIsUpdateList, the two sync flags, mIsClickOnDelete and mLastSelectedPos carry state between
 * receivers, tab changes and resume. On tablets a list rebuild can auto-click a row so its daily
 * plan opens beside the list.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.Location;
import com.galletix.utils.AppConstants;
import com.welderel.base.BaseFragment;
import com.welderel.base.MainActivity;
import com.welderel.carbooking.CarSearchActivity;
import com.welderel.hotelbooking.HotelBookingIntents;
import com.welderel.maps.IKindleMapActivity;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.TripSummary;
import com.welderel.ui.TripsAdapter;
import com.welderel.ui.TripsListAdapter;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.ui.activities.singlepane.TripMapActivityImpl;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.utils.StringUtils;
import com.welderel.utils.ContactInstaller;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.LoadedInRuntime;
import com.welderel.utils.MiscNotificationsManager;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.amazon.AmazonDevice;

import java.util.Iterator;
import java.util.List;

public class TripActivity extends BaseLeftFragment implements LoadedInRuntime{

	/**
	 * These are both the tab tags and the tab labels. They are static and are set in initViews
	 * from string resources, so they stay null until a view has been created.
	 */
	private static String TAB_UPCOMING;

	private static String TAB_PAST;

	protected static final String TAG = "TripActivity";

	public static final String TRIP_TITLE = "trip_title";
	
	/**
	 * Key for an itinerary id, read from this fragment's arguments and written into the bundles
	 * and intents for the details and map screens.
	 */
	public static final String ITINERARY_ID_KEY = "id";

	public static final String BROADCAST_ACTION_TRIP_DELETED_NOTIFICATION = "app_actions.action.TRIP_DELETED";

	/**
	 * Tag of the selected tab; isUpcomingTripsTabActive and isPastTripsTabActive compare it with
	 * TAB_UPCOMING and TAB_PAST.
	 */
	protected String mCurrentTabId;
	/**
	 * Row to select when a list is rebuilt. currentTabChanged resets it to 0, and the past-list
	 * paths turn 0 into 1.
	 */
	int mLastSelectedPos = 0;

	private View mAddToContacts;


	
	// Broadcast receivers
	private TripActivity$PastTripsSyncBroadcastReceiver mPastTripsSyncBroadcastReceiver;

	private TripActivity$PollingServiceSyncChangesdBroadcastReceiver mPollingServiceSyncChangesdBroadcastReceiver;

	private TripActivity$TripDeletedBroadcastReceiver mTripDeletedBroadcastReceiver;

	/**
	 * True from a manual or polling upcoming sync until the polling receiver sees flag 7;
	 * toggleRefreshButton uses it to restore the spinner.
	 */
	boolean mIsSynching;

	/**
	 * The same kind of flag for past-trips syncs; the past-sync receiver clears it.
	 */
	boolean mIsPatSynching;

	/**
	 * Refresh action found in onCreateOptionsMenu and passed to the activity to animate. It stays
	 * null until the menu is created.
	 */
	private MenuItem mSyncItem;

	/**
	 * The receivers are registered with this handler, so onReceive runs on the looper of the
	 * thread that constructed the fragment.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * True after code, not the user, clicked a row; showInPort reads it and resetAutoClickFlag
	 * clears it.
	 */
	private boolean mIsAutoClick = false;
	
	/**
	 * Set when an update arrives while the fragment is hidden; doResume consumes it and rebuilds
	 * the active list.
	 */
	public boolean mIsUpdateList;
	
	/**
	 * Set by the delete receiver so the tablet rebuild auto-clicks a row; the two click helpers
	 * clear it.
	 */
	public boolean mIsClickOnDelete;
	
	/**
	 * Context menu item ids, passed to menu.add in the populate methods and matched in
	 * onContextItemSelected.
	 */
	public static final int MENU_VIEW_TRIP_ITEM = 2;
	
	public static final int MENU_BOOK_HOTEL_ITEM = 3;
	
	public static final int MENU_VIEW_MAP_ITEM = 4;
	
	public static final int MENU_SHARE_TRIP_ITEM = 5;
	
	public static final int MENU_CHECK_WEATHER = 6;
	
	public static final int MENU_SETTINGS = 7;
	
	public static final int MENU_HOME = 8;
	
	public static final int MENU_REFRESH = 9;
	
	public static final int MENU_ABOUT = 10;

	public static final int MENU_ADD_NEW_TRIP = 11;

	public static final int MENU_EDIT_TRIP = 12;
	
	public static final int MENU_BOOK_CAR_ITEM = 13;

	
	ListView mTripsListView;
	private ListView mPastTripsListView;

	// Views
	TabHost mTabHost;

	private View mFooter;

	protected View mUpcomingFooter;
	
	View mCalSyncFooter;

	ImageView mSideShadow;

	// Adapters
	TripsListAdapter mUpcomingTripsAdapter;

	TripsAdapter mPastTripsAdapter;
	
	private View mUpcomingEmptyView;
	
	private View mPastEmptyView;
	
	private View mDemoTrip;
	
	private View mPastFooter;

	/**
	 * True when the active tab's last rebuild found no trips. updateView then shows the empty
	 * state, and the receivers still act while the fragment is in that state.
	 */
	boolean mNoTrips;

	/**
	 * The tab with id tab_1 gets the left-edge background; every other tab gets the right-edge
	 * one.
	 */
	private static View createTabView(final Context context, final String text, int id) {
		int layout = R.layout.my_trips_tab_bg_left;
		if(id != R.id.tab_1) {
			layout = R.layout.my_trips_tab_bg_right;
		}
		View view = LayoutInflater.from(context).inflate(layout, null);
		TextView textView = (TextView) view.findViewById(R.id.myTripsTabsText);
		textView.setText(text);
		return view;
	}

	/**
	 * Runs on every tab switch. It resets the selection, stops the spinner unless that tab's own
	 * sync is running, and prepares the tab's views. For the past tab, if not all trips are
	 * present it starts a full past sync, and the sync-complete broadcast rebuilds the list;
	 * otherwise phones rebuild at once. On tablets the rebuild is left to other paths.
	 */
	final void currentTabChanged(String tabId, View view) {
		if(DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "currentTabChanged : " + tabId);
		}
		mLastSelectedPos = 0;
		mCurrentTabId = tabId;
		if (TAB_PAST.equals(tabId)) {
			if (!mIsPatSynching) {
				stopRefreshAnimation();
			}
			initPastTripsTab(view);
			if(!PastTripsManager.getInstance(AppContext.getContext()).hasAllTrips()) {
				syncPastTrips();
			}else {
				// mLastSelectedPos was reset to 0 above, so the selection here is 1.
				int selection = mLastSelectedPos == 0? 1 : mLastSelectedPos;
				if(!isTablet()) {
					updatePastTripsList(selection);
					doResume();
				}
			}
		} else if (TAB_UPCOMING.equals(tabId)) {

			if (!mIsSynching) {
				stopRefreshAnimation();
			}
			initUpcomingTripsTab(view);
			if(!isTablet()) {
				updateUpcomingTripsList(mLastSelectedPos);
				doResume();
			}
		}
	}

	/**
	 * The receiver is registered only once, and a second call does nothing. Senders need the app's
	 * general permission.
	 */
	private void doRegisterPastTripsSyncStatusBroadcastReceiver() {
		if (mPastTripsSyncBroadcastReceiver == null) {
			TripActivity$PastTripsSyncBroadcastReceiver receiver = new TripActivity$PastTripsSyncBroadcastReceiver(this);
			IntentFilter filter = new IntentFilter("com.welderel.current_app.pastTrips.SYNC_COMPLETE");
			getBaseActivity().registerReceiver(receiver, filter, AppConstants.getGeneralPermission(getBaseActivity()), mHandler);
			mPastTripsSyncBroadcastReceiver = receiver;
		}
	}

	/**
	 * Registering the polling receiver also asks the service for its current status, so the first
	 * status broadcast arrives without waiting for a poll.
	 */
	private void doRegisterSyncStatusBroadcastReceiverRequestUpdateIfNeeded() {
		// Upcoming trips sync status
		if (mPollingServiceSyncChangesdBroadcastReceiver == null) {
			TripActivity$PollingServiceSyncChangesdBroadcastReceiver receiver = new TripActivity$PollingServiceSyncChangesdBroadcastReceiver(this);
			IntentFilter filter = new IntentFilter("app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION");
			getBaseActivity().registerReceiver(receiver, filter, AppConstants.getGeneralPermission(getBaseActivity()), mHandler);
			mPollingServiceSyncChangesdBroadcastReceiver = receiver;

			//request for update now
			PollingService.requestSyncStatus(getBaseActivity());
		}

		if (mTripDeletedBroadcastReceiver == null) {
			TripActivity$TripDeletedBroadcastReceiver receiver = new TripActivity$TripDeletedBroadcastReceiver(this);
			IntentFilter filter = new IntentFilter(BROADCAST_ACTION_TRIP_DELETED_NOTIFICATION);
			getBaseActivity().registerReceiver(receiver, filter, AppConstants.getGeneralPermission(getBaseActivity()), mHandler);
			mTripDeletedBroadcastReceiver = receiver;
		}
	}

	private void doUnegisterPastTripsSyncStatusBroadcastReceiver() {
		if (mPastTripsSyncBroadcastReceiver != null) {
			IntentUtils.unregisterReceiverSafely(getBaseActivity(),
					mPastTripsSyncBroadcastReceiver);
			mPastTripsSyncBroadcastReceiver = null;
		}
	}

	private void doUnregisterSyncStatusBroadcastReceiver() {
		// Upcoming trips sync status
		TripActivity$PollingServiceSyncChangesdBroadcastReceiver pollingReceiver = mPollingServiceSyncChangesdBroadcastReceiver;
		if (pollingReceiver != null) {

			IntentUtils.unregisterReceiverSafely(getBaseActivity(),
					pollingReceiver);
			// The fields are nulled after unregistering, so a later register call creates fresh
			// receivers.
			mPollingServiceSyncChangesdBroadcastReceiver = null;
		}

		// Trip deleted
		if (pollingReceiver != null) {

			IntentUtils.unregisterReceiverSafely(getBaseActivity(),
					mTripDeletedBroadcastReceiver);
			mTripDeletedBroadcastReceiver = null;
		}
	}
	
	private void doUnregisterTripDeletedBroadcastReceiver() {
		if (mTripDeletedBroadcastReceiver != null){
			IntentUtils.unregisterReceiverSafely(getBaseActivity(),
					mTripDeletedBroadcastReceiver);
			mTripDeletedBroadcastReceiver = null;
		}
	}

	private TripSummary getActiveListItemByPosition(int position) {
		// The row is taken from the list of whichever tab is active.
		return isUpcomingTripsTabActive() ? getUpcomingTripsListItemByPosition(position) : getPastTripsListItemByPosition(position);
	}

	private TripSummary getActiveListItemByPosition(AdapterView.AdapterContextMenuInfo info) {
		return info != null ? getActiveListItemByPosition(info.position) : null;
	}
	
	/**
	 * Matches on TripSummary.getTitle, which this class treats as the trip id (it is stored under
	 * ITINERARY_ID_KEY). It returns -1 for a null id, a missing adapter or no match.
	 */
	private int getItineraryPosById(final String tripId) {
		if (tripId == null || mUpcomingTripsAdapter == null) {
			return -1;
		}
		for (int i=0;i<mUpcomingTripsAdapter.getCount();i++) {
			TripSummary tSummary = mUpcomingTripsAdapter.getTrip(i);
			if (tSummary.getTitle().equals(tripId)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Chooses the upcoming row to select on resume. An id argument is kept only while that trip
	 * still exists in the repository. With no id argument, the id of the row at mLastSelectedPos
	 * is used, which maps back to that row when ids are unique; for example, 2 of 4 rows gives 2.
	 */
	private int getItinireryPosFromIntent() {
		String tripID = null;
		if (getArguments() == null) {
			// tripID is still null here, so this returns -1.
			return getItineraryPosById(tripID);
		}
		tripID = getArguments().getString(ITINERARY_ID_KEY);
		
		if (tripID != null) {
			boolean found = false;
			List<Itinerary> itineraries = TripRepository.getTrips();
			Iterator<Itinerary> itin = itineraries.iterator();
			while (itin.hasNext() && !found) {
				Itinerary itinerary = itin.next();
				if (itinerary.getId().equals(tripID)) {
					found = true;
				}
			}
			// A trip id that is no longer among the trips gives no position
			if (!found) {
				tripID = null;
			}
		} else if (mUpcomingTripsAdapter != null 
				&& mUpcomingTripsAdapter.getCount() > 0
				&& mLastSelectedPos>=0 && mLastSelectedPos<mUpcomingTripsAdapter.getCount()) {
			TripSummary tSummary = mUpcomingTripsAdapter.getTrip(mLastSelectedPos);
			tripID = tSummary.getTitle();				
		}
		
		return getItineraryPosById(tripID);
	}

	/**
	 * Returns null when the list or adapter is missing, the position is out of range, or the item
	 * is not a TripSummary, such as a footer added with null data.
	 */
	private TripSummary getListItemByPosition(ListView listView, int position) {
		Object item = null;
		if (listView != null) {
			ListAdapter adapter = listView.getAdapter();
			if (adapter != null) {
				int count = adapter.getCount();
				if (position >= 0 && position < count) {
					item = adapter.getItem(position);
				}
			}
		}

		return item instanceof TripSummary ? (TripSummary) item : null;
	}

	private TripSummary getPastTripsListItemByPosition(int position) {
		return getListItemByPosition(mPastTripsListView, position);
	}

	
	/**
	 * Looks up a fragment whose tag is the class name and casts it to DailyPlanActivity; the
	 * result is null if there is none.
	 */
	private DailyPlanActivity getResult(Class<? extends BaseFragment> clazz) {		
		return(DailyPlanActivity)getFragmentManager().findFragmentByTag(clazz.getName());
	}

	
	private TripSummary getUpcomingTripsListItemByPosition(int position) {
		return getListItemByPosition(mTripsListView, position);
	}

	private TripSummary getUpcomingTripsListItemByPosition(AdapterView.AdapterContextMenuInfo info) {
		return info != null ? getUpcomingTripsListItemByPosition(info.position) : null;
	}

	private void hideEmptyPastTripsView() {
		// Only phones have an inline past empty view; tablets show the empty state as a separate
		// fragment.
		if (!isTablet()) {
			if (mPastEmptyView != null) {
				mPastEmptyView.setVisibility(View.GONE);
			}
		}
		if (mPastTripsListView != null) {
			mPastTripsListView.setVisibility(View.VISIBLE);
		}
	}

	private void hideEmptyUpcomingTripsView() {
		DebugLog.logDebug(TAG, "hideEmptyUpcomingTripsView");
		if (isTablet()) {
			// On tablets the view is changed only while it is visible; on phones it is hidden
			// every time. The list and footers are then shown.
			if (mUpcomingEmptyView != null && mUpcomingEmptyView.getVisibility() == View.VISIBLE) {
				mUpcomingEmptyView.setVisibility(View.GONE);
			}
		}else {
			if (mUpcomingEmptyView != null) {
				mUpcomingEmptyView.setVisibility(View.GONE);
			}
		}
		if (mTripsListView != null){
			if (mTripsListView.getVisibility() != View.VISIBLE) {
				mTripsListView.setVisibility(View.VISIBLE);
			}
		}
		if (mFooter != null) {
			mFooter.setVisibility(View.VISIBLE);
		}
		if (mUpcomingFooter != null) {
			mUpcomingFooter.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The button hides itself and installs the contact when clicked, and it starts out hidden
	 * here.
	 */
	private void initEmptyUpcomingTripsAddToContacts() {
		if (mAddToContacts != null) {
			mAddToContacts.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mAddToContacts.setVisibility(View.GONE);
					addContact();
				}
			});
			mAddToContacts.setVisibility(View.GONE);
		}
	}

	/**
	 * Clicking the demo button shows a click-absorbing overlay, hides the button and pushes
	 * SampleTripActivity with slide animations.
	 */
	private void initEmptyUpcomingTripsDemoTrip() {
		if(mDemoTrip != null) {
			mDemoTrip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					View demoTripView = getView().findViewById(R.id.no_trips_demo_trip_bg);
					if(demoTripView != null) {
						demoTripView.setVisibility(View.VISIBLE);
						demoTripView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// nothing here  - just to remove any click option behind the demo trip
							}
						});
						getView().findViewById(R.id.no_trips_demo_trip_btn).setVisibility(View.GONE);
						getBaseActivity().replaceFragment(SampleTripActivity.class, true, R.anim.slide_in, 0, R.anim.slide_out, 0,
								null, getBaseActivity().getFragmentContainerId(SampleTripActivity.class));
					}
				}
			});
		}
	}
	
	/**
	 * Runs on each tab switch and on each resume. The footer is added only while mPastFooter is
	 * null, which onDestroyView restores, so one footer exists per view.
	 */
	private void initPastTripsTab(final View view) {
		DebugLog.logDebug(TAG, "initPastTripsTab");
		// On phones the tab is saved into the arguments, so setCurrentTab brings it back on the
		// next resume.
		if(!isTablet() && getArguments() != null) {
			getArguments().putString("my_trip_tab", TAB_PAST);
		}
		mPastTripsListView = (ListView) view.findViewById(R.id.past_trips_list);
		if(mPastFooter == null) {
			mPastFooter = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.past_list_footer, null);
			mPastTripsListView.addFooterView(mPastFooter, null, false);
		}
		registerForContextMenu(mPastTripsListView);
		mPastTripsListView.setCacheColorHint(0);
		mPastTripsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(DebugLog.isDebugEnabled()) {
					DebugLog.logDebug(TAG, "onItemClick : " + position);
					DebugLog.logDebug(TAG, "onItemClick listItem.getId() : " + view.getId());
				}
				// Phones reveal the right panel before opening details; on tablets, taps are
				// ignored while the fragment is visible in portrait.
				if(!isTablet()) {
					((MainActivity)getBaseActivity()).showRightPanel();
				}else if (amIVisible() && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					return;
				}
				showPastTripDetails(position);
			}
		});
	}

	/**
	 * Upcoming is added first (index 0) and past second (index 1). onResume relies on this order
	 * when it maps mCurrentTabId to a tab index.
	 */
	private void initTabs(final View view) {
		mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.addTab(newTab(TAB_UPCOMING, getResources().getString(R.string.my_trips_upcoming_ab_tablet), R.id.tab_1));
		mTabHost.addTab(newTab(TAB_PAST, getResources().getString(R.string.my_trips_past_ab_tablet), R.id.tab_2));

		mTabHost.getTabWidget().setDividerDrawable(null);

		// This is the default until onResume applies any tab saved in the arguments.
		mCurrentTabId = TAB_UPCOMING;
		
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				currentTabChanged(tabId, view);
			}
		});
	}

	@SuppressLint("NewApi")
	private void initUpcomingTripsTab(View view) {
		DebugLog.logDebug(TAG, "initUpcomingTripsTab");
		if(!isTablet() && getArguments() != null) {
			getArguments().putString("my_trip_tab", TAB_UPCOMING);
		}
		final SettingsManager settingsManager = SettingsManager.getInstance(AppContext.getContext());
		// The ListView and its click listener are set up once per view; the adapter is rebuilt on
		// every call.
		if (mTripsListView == null) {
			mTripsListView = (ListView) view.findViewById(R.id.upcoming_trips_list);
			mTripsListView.setCacheColorHint(0);
			mTripsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 2 and 1 are the values of the landscape and portrait orientation constants.
					// Visible tablets in landscape and visible phones in portrait ignore the tap.
					int heightToCompare = isTablet() ? 2 : 1;
					if (amIVisible() && getActivity().getResources().getConfiguration().orientation == heightToCompare) {
						return;
					}
					showTripDetails(position);
				}
			});
		}

		// This builds the adapter but does not attach it; updateUpcomingTripsList calls
		// setAdapter.
		updateUpcomingAdapter();
		registerForContextMenu(mTripsListView);
	
		
		// The footer is added only once per view, guarded the same way as the past footer.
		if(mUpcomingFooter == null) {
			mUpcomingFooter = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.upcoming_trips_footer_button, null);
			mTripsListView.addFooterView(mUpcomingFooter, null, false);
		}
		
		if(mCalSyncFooter == null) {
			mCalSyncFooter = view.findViewById(R.id.cal_sync_footer);
			mCalSyncFooter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing here - This is just to prevent clicking under this footer view
				}
			});
		}
		// Closing the reminder stores the dismissal (the setter commits it) and hides the
		// calendar-sync footer.
		View closeBtn = mUpcomingFooter.findViewById(R.id.cal_sync_footer_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settingsManager.setMyTripsSyncSetupReminderDismiss(true);
				mCalSyncFooter.setVisibility(View.GONE);
			}
		});
		
		// The footer shows only when both the app constant and the user setting enable calendar
		// sync.
		if (AppConstants.isCalendarSyncEnabled() && 
				settingsManager.isCalendarSyncEnabled()) {
			mCalSyncFooter.setVisibility(View.VISIBLE);
		}else {
			mCalSyncFooter.setVisibility(View.GONE);
		}
	}

	private boolean isDrilledDownViewVisible() {
		// True only when an item-navigation fragment is current and the right pane is visible.
		return getBaseActivity().getCurrentFragment() instanceof ItemViewNavigationActivity
				&& getBaseActivity().findViewById(R.id.split_layout_holder_right).getVisibility() == View.VISIBLE;
	}
	
	final boolean isPastTripsTabActive() {
		return TAB_PAST.equals(mCurrentTabId);
	}

	final boolean isUpcomingTripsTabActive() {
		return TAB_UPCOMING.equals(mCurrentTabId);
	}
	
	private TabHost.TabSpec newTab(final String tag, final String label, int id) {
		final View tabView = createTabView(mTabHost.getContext(), label, id);
		final TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		tabSpec.setIndicator(tabView);
		// The tab's content is the view with this id inside the TabHost.
		tabSpec.setContent(id);
		return tabSpec;
	}
	
	private void onAddNewTrip() {
		// Without a network the check returns false, and the method stops before opening the web
		// page.
		if (!NetworkUtils.checkNetworkShortToast()) {
			return;
		}
		
		BaseActivity baseActivity = getBaseActivity();
		final StringBuilder addNewTripUrl = RequestHeaders.buildUrl(AppContext.getContext(), "/trips/trip/add.ahtml?");
		final String title = getString(R.string.menu_add_new_trip);
		WebviewRootActivity.startTripWebview(getActivity(), addNewTripUrl.toString(), title, 0, true);
		getDelegate().trackScreen(getLocalApp(), "AddNewTrip");
	}

	/**
	 * Unlike onEditTrip, this passes the trip id separately to the webview starter.
	 */
	private void onEditPastTrip(final TripSummary trip) {
		if (!NetworkUtils.checkNetworkShortToast()) {
			return;
		}
		if (trip == null) {
			return;
		}
		BaseActivity baseActivity = getBaseActivity();
		final StringBuilder editTripUrl = RequestHeaders.buildTripUrl(baseActivity, "/trips/trip/edit.ahtml?", trip.getTitle());
		final String title = getString(R.string.menu_edit_trip);
		WebviewRootActivity.startWebviewWithTripId(getActivity(), editTripUrl.toString(), trip.getTitle(), title,0,true);
		getDelegate().trackScreen(getLocalApp(), "EditPastTrip");
	}

	private void onEditTrip(final TripSummary trip) {
		if (!NetworkUtils.checkNetworkShortToast()) {
			return;
		}
		if (trip == null) {
			return;
		}
		
		final StringBuilder editTripUrl = RequestHeaders.buildTripUrl(AppContext.getContext(), "/trips/trip/edit.ahtml?", trip.getTitle());
		final String title = getString(R.string.menu_edit_trip);
		WebviewRootActivity.startTripWebview(getActivity(), editTripUrl.toString(), title,0,true);
		getDelegate().trackScreen(getLocalApp(), "EditTrip");
	}
	
	/**
	 * Any empty-state or sample fragment is popped first, so the plan opens in its place.
	 */
	private void openDailyPlan(Class<? extends DailyPlanActivity> clazz, Bundle arguments, boolean showInPort) {
        DebugLog.logDebug(TAG, "openDailyPlan");
        popEmptyUpcoming();
        openRightResult(clazz, arguments, showInPort);    
	}
	
	/**
	 * Scans the fragment list from the top. If any empty-trips or sample-trip fragment is found,
	 * one back stack entry is popped immediately. The panes are then laid out by orientation:
	 * split on landscape tablets, left panel in portrait.
	 */
	private void popEmptyUpcoming() {
		List<Fragment> fragments = getFragmentManager().getFragments();
        int i = fragments.size() - 1;
        boolean hasEmpty = false;
        // look for an empty-trips or sample-trip fragment in the stack
        for (; i >= 0; --i) {
            Object fragment = fragments.get(i);
            Fragment baseFragment = null;
            if (fragment instanceof BaseFragment) {
            	baseFragment = fragments.get(i);
            }
            if (baseFragment instanceof EmptyTripsFragment ||
                    baseFragment instanceof SampleTripActivity) {
            	hasEmpty = true;
                break;
            }
        }
        if (hasEmpty) {
	        getFragmentManager().popBackStackImmediate();
        }
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isTablet()) {
        	((MainActivity)getBaseActivity()).showSplitPanes();
        } else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	((MainActivity)getBaseActivity()).showLeftPanel();
        }
	}

	final void resetAutoClickFlag() {
		mIsAutoClick = false;
	}
	
	private void setCurrentTab() {
		// Brings back the tab saved by the tab init methods; without that key mCurrentTabId keeps
		// its current value.
		if (getArguments() != null && getArguments().containsKey("my_trip_tab")) {
			mCurrentTabId = getArguments().getString("my_trip_tab");
		}
		if(DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "setCurrentTab: " + mCurrentTabId);
		}
	}
	
	private void shareTrip(final AdapterView.AdapterContextMenuInfo info) {
		final TripSummary trip = getUpcomingTripsListItemByPosition(info);
		if (trip == null) {
			return;
		}
		// The share acts on the full itinerary; nothing happens if the row or the trip is gone.
		final Itinerary itinerary = TripRepository.findTrip(trip.getTitle());
		if (itinerary == null) {
			return;
		}
		MiscNotificationsManager.getInstance().openItinerary(getBaseActivity(), itinerary);
	}
	
	private void showEmptyPastTripsView(View view) {
		
		// Tablets push EmptyTripsFragment with the no-past-trips layout and the tab label as its
		// title. Phones inflate the stub once and swap it with the list.
		if (isTablet()) {
			Bundle arguments = new Bundle();
            arguments.putInt("frag_no_data_layout", R.layout.no_past_trips);
            arguments.putString("title", mCurrentTabId);
            getBaseActivity().showFragment(EmptyTripsFragment.class, arguments);
		}else {
			if (mPastEmptyView == null) {
				mPastEmptyView = viewOrFromStub(view, R.id.empty_past_trips_view_tree, R.id.empty_past_trips_view_stub);
			}
			
			if (mPastTripsListView != null) {
				mPastTripsListView.setVisibility(View.GONE);
			}
			if (mPastEmptyView != null) {
				mPastEmptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showEmptyUpcomingTripsView(View view) {
		DebugLog.logDebug(TAG, "showEmptyUpcomingTripsView");
		// Tablets push the empty fragment unless it is already on top; in that case they fall
		// through to the inline branch.
		if (isTablet() && getBaseActivity().getTopFragment().getClass() != EmptyTripsFragment.class) {
			Bundle arguments = new Bundle();
            arguments.putInt("frag_no_data_layout", R.layout.no_upcoming_trips);
            arguments.putString("title", mCurrentTabId);
            getBaseActivity().showFragment(EmptyTripsFragment.class, arguments);
		}else if(mUpcomingEmptyView == null || mUpcomingEmptyView.getVisibility() != View.VISIBLE){
			if (mUpcomingEmptyView == null) {
				mUpcomingEmptyView = viewOrFromStub(view, R.id.empty_upcoming_trips_view_tree, R.id.empty_upcoming_trips_view_stub);
				mDemoTrip = view.findViewById(R.id.no_trips_demo_trip_btn);
				mAddToContacts = view.findViewById(R.id.no_upcoming_trips_btn_add_contact);
			}
			mUpcomingEmptyView.setVisibility(View.VISIBLE);
			if (mTripsListView != null) {
				mTripsListView.setVisibility(View.GONE);
			}
			if (mFooter != null) {
				mFooter.setVisibility(View.GONE);
			}
			initEmptyUpcomingTripsAddToContacts();
			initEmptyUpcomingTripsDemoTrip();
		}
	}

	private void showHideMenuItem(MenuItem item, boolean visible) {
		if (item != null) {
			item.setVisible(visible);
		}
	}

	/**
	 * Returns false only for an auto-click when the fragment was not opened from outside the
	 * splash. For example, mIsAutoClick true with OPEN_FROM absent or "FROM_SPLASH" gives false,
	 * while any other OPEN_FROM or a user tap gives true.
	 */
	private boolean showInPort() {
		String openedFrom = getArguments() != null ? getArguments().getString("OPEN_FROM") : null;
		boolean isOpenedFromNotificationOrWidget = getArguments() != null && openedFrom != null && !openedFrom.equals("FROM_SPLASH");
		boolean showInPort = isOpenedFromNotificationOrWidget;
		if (mIsAutoClick && !isOpenedFromNotificationOrWidget) {
			showInPort = false;
		}else {
			showInPort = true;
		}
		return showInPort;
	}

	private void showMap(final TripSummary tripSummary) {
		if (tripSummary == null) {
			return;
		}
		
		AmazonDevice amazonDevice = AmazonDevice.getInstance();
		BaseActivity baseActivity = getBaseActivity();
		// When the device check matches, that device's map intent is used and is skipped if null;
		// otherwise the app's own map activity opens.
		if(amazonDevice.isKindle(baseActivity)) {
			Intent intent = amazonDevice.getMapIntent(baseActivity);
			if(intent != null) {
				intent.putExtra("kindle_map_mode_key", IKindleMapActivity.MapMode.TRIP_MAP);
				intent.putExtra(ITINERARY_ID_KEY, tripSummary.getTitle());
				startActivity(intent);
			}
		}else {
			Bundle data = new Bundle();
			data.putString(ITINERARY_ID_KEY, tripSummary.getTitle());
			if (isTablet()) {
				((MainActivity)getActivity()).showRightPanel();
			}
			Intent intent = new Intent(getBaseActivity(), TripMapActivityImpl.class);
			intent.putExtras(data);
			getBaseActivity().startActivity(intent);
		}
	}

	/**
	 * Opens the daily plan for a past row, titled with its first label. When hasReslut is set and
	 * a past plan fragment exists, it is refreshed in place instead of opening a new one.
	 */
	void showPastTripDetails(int position) {
		final TripSummary tripSummary = getPastTripsListItemByPosition(position);
		if (tripSummary == null) {
			return;
		}
		Bundle arguments = new Bundle();
		arguments.putString(ITINERARY_ID_KEY, tripSummary.getTitle());
		// getLabels().get(0) requires the summary to have at least one label.
		arguments.putString(TRIP_TITLE, tripSummary.getLabels().get(0));
		DailyPlanActivity resultFragment = null;
		if (hasReslut){
			resultFragment = getResult(PastTripsDailyPlanActivity.class);
		}
		
		boolean showInPort = showInPort();
		
		if (resultFragment != null) {
			popEmptyUpcoming();
			refreshRightResult(resultFragment, arguments, showInPort);
		}else {
			openDailyPlan(PastTripsDailyPlanActivity.class, arguments, showInPort);
		}
	}

	private void showPastTripDetails(final AdapterView.AdapterContextMenuInfo info) {
		if (info != null) {
			showPastTripDetails(info.position);
		}
	}

	/**
	 * Opens the upcoming trip's daily plan. It forwards OPEN_FROM and OPEN_ITEM_FROM_CARD, and a
	 * one-time item_id that is removed once used. In portrait it also consumes the incoming
	 * itinerary id. It refreshes an existing plan when hasReslut finds one, otherwise it opens a
	 * new one.
	 */
	void showTripDetails(int position) {
		final TripSummary tripSummary = getUpcomingTripsListItemByPosition(position);
		if (tripSummary == null || tripSummary.getTitle() == null) {
			return;
		}
		Bundle arguments = new Bundle();
		arguments.putString(ITINERARY_ID_KEY, tripSummary.getTitle());
		arguments.putString(TRIP_TITLE, tripSummary.getLabels().get(0));
		if(this.getArguments() != null) {
			if(this.getArguments().containsKey("OPEN_FROM")) {
				arguments.putString("OPEN_FROM", this.getArguments().getString("OPEN_FROM"));
			}
			if(getArguments().containsKey("item_id")) {
				arguments.putString("action", "app_actions.action.VIEW_ITINERARY_ITEM");
				arguments.putString("item_id", getArguments().getString("item_id"));
				getArguments().remove("item_id");
			}
			if(getArguments().containsKey(ITINERARY_ID_KEY) && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				getArguments().remove(ITINERARY_ID_KEY);
			}
			if(getArguments().containsKey("OPEN_ITEM_FROM_CARD")) {
				arguments.putBoolean("OPEN_ITEM_FROM_CARD", true);
			}
		}
		DailyPlanActivity resultFragment = null;
		if (hasReslut){
			resultFragment = getResult(DailyPlanActivity.class);
		}
		boolean showInPort = showInPort();
			
		if (resultFragment != null) {
			popEmptyUpcoming();
			refreshRightResult(resultFragment, arguments, showInPort);
		}else {
			openDailyPlan(DailyPlanActivity.class, arguments, showInPort);
		}
	}

	private void showTripDetails(final AdapterView.AdapterContextMenuInfo info) {
		if (info != null) {
			showTripDetails(info.position);
		}
	}

	private void showTripWeather(AdapterView.AdapterContextMenuInfo info) {
		final TripSummary tripSummary = getUpcomingTripsListItemByPosition(info);
		if (tripSummary == null) {
			return;
		}

		Itinerary itinerary = TripRepository.findTrip(tripSummary.getTitle());
		if (itinerary != null) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(TAG, "Showing weather for: " + itinerary.getInfo().getName());
			}

			Bundle data = new Bundle();
			data.putString("tripID", itinerary.getId());
			
			final Location location = TripRepository.getLocation(itinerary.getId());
			if(location != null) {
				final String cityId = location.getCityId();
				if(cityId != null) {
					data.putString("currentCity", cityId);
				}
			}
			Intent intent = new Intent(getActivity(), WeatherForecastRootActivity.class);
			intent.putExtras(data);
			getActivity().startActivity(intent);
		}
	}

	final void startRefreshAnimation() {
		if (!this.isAdded()) {
			return;
		}
		// Pending handler messages tokened with this fragment are removed first.
		getHandler().removeCallbacksAndMessages(this);
		DebugLog.logDebug(TAG, "startRefreshAnimation  1");
		getBaseActivity().startRefreshAnimation(mSyncItem);
	}
	
	final void stopRefreshAnimation() {
		// Both animation methods do nothing while the fragment is detached.
		if (!this.isAdded()) {
			return;
		}
		getHandler().removeCallbacksAndMessages(this);

		getBaseActivity().stopRefreshAnimation(mSyncItem);
	}

	/**
	 * Without a network only the spinner stops. Otherwise the spinner starts and mIsSynching is
	 * set; the polling receiver clears it when flag 7 arrives.
	 */
	private void syncManual() {
		if (!NetworkUtils.checkNetworkShortToast()) {
			stopRefreshAnimation();

			return;
		}
		startRefreshAnimation();
		mIsSynching = true;
		PollingService.requestManualSync(AppContext.getContext());
	}

	/**
	 * The completion arrives as the past-trips SYNC_COMPLETE broadcast with id "-1", which
	 * rebuilds the list.
	 */
	private void syncPastTrips() {
		if (!NetworkUtils.checkNetworkShortToast()) {
			stopRefreshAnimation();
			return;
		}
		startRefreshAnimation();
		mIsPatSynching  = true;
		PastTripsManager.getInstance(AppContext.getContext()).requestAllSync();
		
	}
	
	private void toggleRefreshButton(){
		// The spinner reflects only the active tab's own sync.
		if ((mIsSynching && isUpcomingTripsTabActive()) || (mIsPatSynching && isPastTripsTabActive())) {
			startRefreshAnimation();
		} else {
			stopRefreshAnimation();
		}
	}

	/**
	 * Works only on the past tab. Past trips are grouped by year against the sync status's current
	 * date. An empty result sets mNoTrips and leaves the adapter untouched. The adapter is created
	 * once and its items are replaced afterwards. On tablets a row is auto-clicked when hasReslut
	 * is false or after a delete.
	 */
	final void updatePastTripsList(final int lastSelectedPos) {
		DebugLog.logInfo(TAG,"updatePastTripsList~~");
		if(isPastTripsTabActive()) {
			if(getBaseActivity() != null) {
				getBaseActivity().closeContextMenu();
			}
			List<Itinerary> itinerariesList = PastTripsManager.getInstance(AppContext.getContext()).getAllTrips();
			
			List<Object> pastTripsByYear = null;
			pastTripsByYear = ItineraryCardBuilder.getPastTripsByYear(AppContext.getContext(), itinerariesList, SettingsManager.getInstance(AppContext.getContext()).getSyncStatus().currentDate());
			if (pastTripsByYear != null && pastTripsByYear.size() > 0) {
				mNoTrips = false;
				if (mPastTripsAdapter == null) {
					mPastTripsAdapter = new TripsAdapter(AppContext.getContext(), pastTripsByYear);
				}else {
					mPastTripsAdapter.setItems(pastTripsByYear);
				}
				mPastTripsListView.setAdapter(mPastTripsAdapter);
				if (isTablet() && (!hasReslut || mIsClickOnDelete)) {
					clickOnPastList(lastSelectedPos);
				}
			}else {
				mNoTrips = true;
			}
			stopRefreshAnimation();
			
		}
	}
	

	/**
	 * Attaches the adapter built by updateUpcomingAdapter, so callers build it first. An empty or
	 * missing adapter sets mNoTrips. Otherwise a row is auto-clicked on tablets for a widget open,
	 * after leaving the empty state, after a delete, without a result, or when visible in
	 * landscape with no portrait result. Any device auto-clicks when an itinerary id argument is
	 * present.
	 */
	final void updateUpcomingTripsList(final int lastSelectedPos) {
		DebugLog.logError(TAG,"updateUpcomingTripsList~~");
		if(isUpcomingTripsTabActive()) {
			if(getBaseActivity() != null) {
				getBaseActivity().closeContextMenu();
			}
			if (mUpcomingTripsAdapter != null && mUpcomingTripsAdapter.getCount() > 0) {
				// The previous empty state is captured before mNoTrips is cleared, so the first
				// non-empty rebuild after it still auto-clicks.
				boolean isEmptyView = mNoTrips;
				mNoTrips = false;
				mTripsListView.setAdapter(mUpcomingTripsAdapter);
				// && binds tighter than ||, so the isResultVisibleInPort test joins only the
				// visible-landscape term.
				if (isTablet() && ((getArguments() != null && getArguments().containsKey("OPEN_TRIP_ITEM_FROM_WIDGET")) || isEmptyView || mIsClickOnDelete || !hasReslut 
						|| (amIVisible() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						  && !isResultVisibleInPort())
					|| (getArguments() != null && getArguments().containsKey(ITINERARY_ID_KEY))) {
					clickOnUpcomingList(lastSelectedPos);
				}
			}else {
				mNoTrips = true;
			}
		}
	}
	
	final void updateView() {
		// Chooses between the empty state and the list for the active tab, using mNoTrips from the
		// last rebuild.
		if (mNoTrips) {
			// Are we empty?
			if (isUpcomingTripsTabActive()) {
				showEmptyUpcomingTripsView(getView());
			} else {
				showEmptyPastTripsView(getView());
			}
		}else {
			if (isUpcomingTripsTabActive()) {
				hideEmptyUpcomingTripsView();
			} else {
				hideEmptyPastTripsView();
			}
		}
	}


	/**
	 * Returns the view if it is already inflated, or inflates the stub; it returns null if neither
	 * exists.
	 */
	private View viewOrFromStub(final View root, final int viewId, final int stubId) {
		View view = root.findViewById(viewId);
		if (view == null) {
			View stub = root.findViewById(stubId);
			if (stub instanceof ViewStub) {
				view = ((ViewStub)stub).inflate();
			} 
		}
		return view;
	}
	
	/**
	 * Acts only when the contact is not yet installed. Success hides the button (INVISIBLE, so the
	 * layout keeps its space) and shows a toast; any exception shows the failure toast instead.
	 */
	protected void addContact() {
		DebugLog.logDebug(TAG, "Adding contact to address book");
		SettingsManager settingsManager = SettingsManager.getInstance(getBaseActivity());
		
		ContactInstaller installer = settingsManager.getContactInstaller();

		if (!installer.isInstalled(getBaseActivity())) {
			try {
				installer.install(getBaseActivity());
				View button = getView().findViewById(R.id.no_upcoming_trips_btn_add_contact);
				if (button != null) {
					button.setVisibility(View.INVISIBLE);
				}

				Toast.makeText(AppContext.getContext(), getString(R.string.contact_added_msg), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				DebugLog.logDebug(TAG, "Failed to add contact to address book: " + e.toString());
				Toast.makeText(AppContext.getContext(), getString(R.string.failed_to_add_contact), Toast.LENGTH_SHORT).show();
			}
		} 
		
	}

	/**
	 * Tablet only. A fresh row view is built just to supply an id. The auto-click flag is set and
	 * the delete flag is cleared before performItemClick, so showInPort inside the click sees the
	 * flag.
	 */
	public void clickOnPastList(int lastSelectedPos) {
		if(isTablet()) {
			if(DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(TAG, "clickOnPastList : " + lastSelectedPos);
			}
			if (isTablet() && isPastTripsTabActive() && mPastTripsListView!=null && mPastTripsListView.getAdapter()!=null && mPastTripsListView.getAdapter().getCount()>0) {
				final View tripListItem = mPastTripsListView!=null ? mPastTripsListView.getAdapter().getView(lastSelectedPos, null, null):null;
				final long id = mPastTripsListView.getAdapter().getView(lastSelectedPos, null, null).getId();
				mIsAutoClick = true;
				mIsClickOnDelete = false;
				mPastTripsListView.performItemClick(tripListItem, lastSelectedPos, id);
			}
		}
	}


	/**
	 * The position is range-checked against the adapter. If an itinerary id argument was present,
	 * it is removed and the click is repeated once on the next frame; that second call finds no id
	 * and does not repeat.
	 */
	@SuppressLint("NewApi")
	public void clickOnUpcomingList(final int lastSelectedPos) {
		if(DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "clickOnUpcomingList : " + lastSelectedPos);
		}
		if (isUpcomingTripsTabActive() && mTripsListView != null) {
			ListAdapter adapter = mTripsListView.getAdapter();
			if (adapter != null) {
				int count = adapter.getCount();
				if (count > 0 && lastSelectedPos >= 0 && lastSelectedPos < count) {
					View tripListItem = adapter.getView(lastSelectedPos, null, null);
					long id = tripListItem.getId();
					mIsAutoClick = true;
					mIsClickOnDelete = false;
					mTripsListView.performItemClick(tripListItem, lastSelectedPos, id);
					if (getArguments() != null && getArguments().containsKey(ITINERARY_ID_KEY)) {
						getArguments().remove(ITINERARY_ID_KEY);
						getView().post(new Runnable() {
							
							@Override
							public void run() {
								clickOnUpcomingList(lastSelectedPos);
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * Lays out the tablet side shadow by orientation and refreshes the empty/list view. It then
	 * consumes mIsUpdateList, moving the selection up one row with the same formulas the delete
	 * receiver uses. The upcoming branch reads mUpcomingTripsAdapter's count, so that adapter must
	 * exist.
	 */
	@SuppressLint("NewApi")
	@Override
	public void doResume() {
		DebugLog.logDebug(TAG,"doResume");
		if(isContainerVisible()) { 
			DebugLog.logDebug(TAG,"doResume: amIVisible");
			int orientation = getActivity().getResources().getConfiguration().orientation;
			if(orientation == Configuration.ORIENTATION_LANDSCAPE && isTablet()) {
				// Showing the shadow is posted, while hiding it is immediate.
				mSideShadow.post(new Runnable() {
					@Override
					public void run() {
						mSideShadow.setVisibility(View.VISIBLE);
					}
				});
			} else if(orientation == Configuration.ORIENTATION_PORTRAIT && isTablet()) {
				mSideShadow.setVisibility(View.GONE);
			}
			updateView();
			
			if (mIsUpdateList) {
				mIsUpdateList = false;
				if (isUpcomingTripsTabActive()) {
					int lastSelectedPosInner = mLastSelectedPos - 1 < mUpcomingTripsAdapter.getCount() && mLastSelectedPos - 1 > 0 ? mLastSelectedPos - 1 : 0;
					updateUpcomingAdapter();
					updateUpcomingTripsList(lastSelectedPosInner);
				}else if (mPastTripsAdapter != null) {
					int lastSelectedPosInner = mLastSelectedPos - 1 < mPastTripsAdapter.getCount() && mLastSelectedPos - 1 > 1 ?mLastSelectedPos - 1 :1;
					updatePastTripsList(lastSelectedPosInner);
				}
			}
		} 
		super.doResume();
		
		// This stop is posted after super.doResume, so it runs after work already queued on the
		// handler.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				stopRefreshAnimation();
			}
		});
	}

	public void doSync() {
		if (isUpcomingTripsTabActive()) {
			syncManual();
		}else {
			syncPastTrips();
		}
	}

	public void forceFinish() {
		getFragmentManager().popBackStack();
	}
	
	protected Itinerary getPastTripById(String tripId) {
		PastTripsManager manager = PastTripsManager.getInstance(AppContext.getContext());
		// Returns null when the manager does not hold that id.
		return manager.hasTrips(tripId) ? manager.getTrip(tripId) : null;
	}

	protected Itinerary getUpcomingTripById(String tripId) {
		return TripRepository.findTrip(tripId);
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public void initActionBar() {
		DebugLog.logInfo(TAG, "initActionBar");
		// Returns early when the fragment is not visible or is detached. The title is the current
		// tab label.
		if (!amIVisible() || getActivity() == null) {
			return;
		}
		
		getBaseActivity().resetActionBar();
		
		ActionBar actionBar = getBaseActivity().getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		if (isTablet()) {
			((MainActivity)getBaseActivity()).createRefreshAnimator();

		}
		
		setActionbarTitle(mCurrentTabId);
		
	}

	@Override
	public void initListeners(View view) {
	}

	@SuppressLint("NewApi")
	@Override
	public void initViews(View view) {
		if(isTablet()) {
			mSideShadow = (ImageView)view.findViewById(R.id.side_shadow);
		}
		
		// Tablets and phones use different label strings; the labels must be set before initTabs
		// builds tabs from them.
		TAB_UPCOMING = isTablet() ? getString(R.string.my_trips_upcoming_ab_tablet) : getString(R.string.my_trips_upcoming_tab_name);
		TAB_PAST = isTablet() ? getString(R.string.my_trips_past_ab_tablet) : getString(R.string.my_trips_past_tab_name);
		
		mFooter = view.findViewById(R.id.footer_view);

		initActionBar();
		
		initTabs(view);
		
	}

	@Override
	public void initViews(View view, Bundle savedInstanceState) {
		initViews(view);
	}

	@Override
	public boolean isRefreshable() {
		return false;
	}

	public void onAddTripClick() {
		onAddNewTrip();
	}

	@Override
	public boolean onBackPressed() {
		// Unless the activity was opened from the splash, back closes the whole activity.
		if (!((MainActivity)getBaseActivity()).isFromSplash()) {
			getBaseActivity().finish();
			return true;
		} else {
			return super.onBackPressed();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The menu is refreshed so onCreateOptionsMenu inflates the menu for the new orientation.
		getBaseActivity().refreshOptionsMenu();
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		DebugLog.logDebug(TAG, "Context menu item selected");
		// Each case acts only on the tab it supports, and super's result is returned in every
		// case.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case MENU_VIEW_TRIP_ITEM:
			if (isUpcomingTripsTabActive()) {
				showTripDetails(info);
			}else {
				showPastTripDetails(info);
			}
			getDelegate().trackScreen(getLocalApp(), "ContextItemDetails");
			break;
		case MENU_SHARE_TRIP_ITEM:
			if (isUpcomingTripsTabActive()) {
				shareTrip(info);
				getDelegate().trackScreen(getLocalApp(), "ContextShareTrip");
			}
			break;
		case MENU_BOOK_HOTEL_ITEM:
			if (isUpcomingTripsTabActive()) {
				Intent intent = HotelBookingIntents.newBookingIntent(getBaseActivity());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				TripSummary trip = getUpcomingTripsListItemByPosition(info);
				if(trip != null && StringUtils.isNotEmpty(trip.getTitle())) {
					HotelBookingIntents.putTripSuggestion(intent, trip.getTitle());
				}
	
				startActivity(intent);
				getDelegate().trackScreen(getLocalApp(), "ContextBookHotel");
			}
			break;
		case MENU_BOOK_CAR_ITEM:
			if (isUpcomingTripsTabActive()) {
				Intent intent = new Intent(getBaseActivity(), CarSearchActivity.class);
				TripSummary trip = getUpcomingTripsListItemByPosition(info);
				if(trip != null && StringUtils.isNotEmpty(trip.getTitle())) {
					intent.putExtra("SUGGESTION_KEY_TRIP",trip.getTitle());
				}
				startActivity(intent);
				getDelegate().trackScreen(getLocalApp(), "ContextBookCar");
			}
			break;
		case MENU_EDIT_TRIP:
			TripSummary tripSummary = getActiveListItemByPosition(info);
			if (isUpcomingTripsTabActive()) {
				onEditTrip(tripSummary);
			} else {
				onEditPastTrip(tripSummary);
			}
			break;
		case MENU_VIEW_MAP_ITEM:
			if(isUpcomingTripsTabActive()) {
				showMap(getUpcomingTripsListItemByPosition(info));
			}
			getDelegate().trackScreen(getLocalApp(), "ContextShowMap");
			break;
		case MENU_CHECK_WEATHER:
			if(isUpcomingTripsTabActive()) {
				getDelegate().trackScreen(getLocalApp(), "ContextCheckWeather");
				showTripWeather(info);
			}
			break;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		DebugLog.logDebug(TAG, "Context menu created");
		// The header is the row's first label. An upcoming row gets the full menu only if its
		// itinerary exists and is not unassigned; otherwise only the header is set.
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;

		if (isUpcomingTripsTabActive()) {
			TripSummary tripSummary = getUpcomingTripsListItemByPosition(position);
			if (tripSummary != null) {
				menu.setHeaderTitle(tripSummary.getLabels().get(0));
				Itinerary itinerary = getUpcomingTripById(tripSummary.getTitle());
				if(itinerary != null && !itinerary.isUnassigned()) {
					populateMenu(menu);
				}
			}
			
		} else {
			TripSummary tripSummary = getPastTripsListItemByPosition(position);
			if (tripSummary != null) {
				menu.setHeaderTitle(tripSummary.getLabels().get(0));
				populatePastTripMenu(menu);
			}
			
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		DebugLog.logDebug(TAG, "onCreateOptionsMenu");
		// Tablets rebuild the menu only while the container is visible: landscape picks by tab,
		// portrait uses one menu. Phones rebuild unless the arguments set do_not_inflate_menu.
		if (isTablet()) {
			if(isContainerVisible()) {
				menu.clear();
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if(isUpcomingTripsTabActive()){ 
						inflater.inflate(R.menu.trips_menu_land, menu);
					}else {
						inflater.inflate(R.menu.past_trips_land, menu);
					}
					
				}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					inflater.inflate(R.menu.trips_menu_port, menu);
				}
			}
		}else {
			if(getArguments() == null || getArguments() != null && !getArguments().getBoolean("do_not_inflate_menu")) {
				menu.clear();
				inflater.inflate(R.menu.trips_menu, menu);
			}
		}
		// The refresh item is looked up after inflating, so the spinner state matches the new
		// menu.
		mSyncItem = menu.findItem(R.id.action_refersh);
		
		toggleRefreshButton();

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.trip, container, false);
		
		// Views and tabs are built before registering, because registering the polling receiver
		// requests a status broadcast, and its handling reads the tabs and TAB_UPCOMING.
		initViews(root, savedInstanceState);

		doRegisterSyncStatusBroadcastReceiverRequestUpdateIfNeeded();
		
		doRegisterPastTripsSyncStatusBroadcastReceiver();

		return root;
	}
	
	@Override
	public void onDestroy() {
		// Receivers live until onDestroy, past onDestroyView. Without a view, isVisible is false,
		// so they set mIsUpdateList instead of touching views.
		doUnregisterSyncStatusBroadcastReceiver();
		doUnregisterTripDeletedBroadcastReceiver();
		doUnegisterPastTripsSyncStatusBroadcastReceiver();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		DebugLog.logDebug(TAG, "onDestroyView");
		// Views are dropped so the next onCreateView finds them again; the null checks in the tab
		// init methods depend on this to re-add footers.
		mAddToContacts = null;
		mDemoTrip = null;
		mUpcomingEmptyView = null;
		mPastEmptyView = null;
		mCalSyncFooter = null;
		mFooter = null;
		mUpcomingFooter = null;
		mPastFooter = null;
		mSideShadow = null;
		mTripsListView = null;
		mPastTripsListView = null;
		super.onDestroyView();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && !isTablet()) {
			dismissKeyboard();
			getActivity().onBackPressed();
			return true;
		}
		// Refresh starts the active tab's sync and returns false, so normal menu processing
		// continues.
		if (item.getItemId() == R.id.refresh || item.getItemId() == R.id.action_refersh) {
			if(isUpcomingTripsTabActive()){
				syncManual();
				getDelegate().trackScreen(getLocalApp(), "MenuRefresh");
			}
			if(isPastTripsTabActive()) {
				syncPastTrips();
				getDelegate().trackScreen(getLocalApp(), "MenuRefresh");
			}
			return false;
		} 
		// && binds tighter than ||, so isAdded is required only for the action-bar add-trip id.
		if (item.getItemId() == R.id.trips_menu_add_new_trip || 
				item.getItemId() == R.id.trips_menu_action_add_new_trip && isAdded()) {
			onAddNewTrip();
			return true;
		}
		if (item.getItemId() == R.id.trips_menu_home) {
			getDelegate().trackScreen(getLocalApp(), "MenuHome");
			goToHome();
			return true;
		}
		
		if (item.getItemId() == R.id.trips_menu_settings) {
			Bundle info = new Bundle();
			info.putSerializable("EXTRA_TARGET_ACTIVITY_NAME", TripActivity.class);
			((MainActivity)getBaseActivity()).openSettings(info);
			return true;
		}
		if (item.getItemId() == R.id.trips_menu_about) {
			((MainActivity)getBaseActivity()).openAbout((Bundle) null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		stopRefreshAnimation();
		super.onPause();
	}

	/**
	 * Restores the saved tab, prepares its views and selects its TabHost index: 1 for past, 0
	 * otherwise. Upcoming rebuilds at the position from the arguments and asks for fresh status,
	 * whose broadcast refreshes it again. Past rebuilds at row 1 and runs doResume.
	 */
	@Override
    public void onResume() {
		DebugLog.logDebug(TAG, "onResume");
		setCurrentTab();
		if(isUpcomingTripsTabActive()) {
			initUpcomingTripsTab(getView());
		}else {
			initPastTripsTab(getView());
		}
		
		if(isTablet()) {
			setActionbarTitle(mCurrentTabId);
		}
		
		// mCurrentTabId must be non-null here; initTabs sets it when the view is built.
		int defaultTab = mCurrentTabId.equals(TAB_PAST) ? 1 : 0;
		// Changing the index fires currentTabChanged, which resets mLastSelectedPos and prepares
		// that tab again.
		mTabHost.setCurrentTab(defaultTab);
		
		if(isUpcomingTripsTabActive()) {
			updateUpcomingTripsList(getItinireryPosFromIntent());
			PollingService.requestSyncStatus(getBaseActivity());
		}else {
			updatePastTripsList(1);
			doResume();
		}
		if (amIVisible()) {
			((MainActivity)getActivity()).createRefreshAnimator();
		}
		super.onResume();
    }

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	protected void openDrillDown(Class<? extends BaseFragment> clazz, Bundle arguments) {
		getBaseActivity().showFragment(clazz, arguments);
	}

	/**
	 * Populates the context menu for an upcoming trip
	 * @param menu the menu to populate
	 */
	public void populateMenu(Menu menu) {
		menu.setQwertyMode(true);
		SettingsManager settingsManager = SettingsManager.getInstance(getActivity());
		// The view-trip item and the booking items appear only on phones, and booking only when
		// enabled.
		if(!isTablet()) {
			menu.add(0, MENU_VIEW_TRIP_ITEM, 0, R.string.menu_view_trip);
		}
		menu.add(0, MENU_EDIT_TRIP, 0, R.string.menu_edit_trip);
		if (settingsManager.isHotelBookingEnabled() && !isTablet()) {
			menu.add(0, MENU_BOOK_HOTEL_ITEM, 0, R.string.menu_book_hotel);
		}
		if(AppConstants.isCarBookingEnabled() && !isTablet()){
			menu.add(0,MENU_BOOK_CAR_ITEM,0,R.string.menu_book_car);
		}
		menu.add(0, MENU_VIEW_MAP_ITEM, 0, R.string.menu_view_map);
		menu.add(0, MENU_CHECK_WEATHER, 0, R.string.menu_check_weather);
		menu.add(0, MENU_SHARE_TRIP_ITEM, 0, R.string.menu_share_trip);
		
	}

	/**
	 * Populates the context menu for a past trip
	 * @param menu the menu to populate
	 */
	public void populatePastTripMenu(Menu menu) {
		menu.setQwertyMode(true);

		if(!isTablet()) {
			menu.add(0, MENU_VIEW_TRIP_ITEM, 0, R.string.menu_view_trip);
		}
		menu.add(0, MENU_EDIT_TRIP, 0, R.string.menu_edit_trip);
	}
	
	/**
	 * Lets outside callers rebuild the upcoming list at the current selection; the empty state is
	 * shown only when no trips remain.
	 */
	public void remoteRefreshUpcomingList() {
		if (isUpcomingTripsTabActive()) {
			updateUpcomingAdapter();
			updateUpcomingTripsList(mLastSelectedPos);
			if(mNoTrips) {
				updateView();
			}
		}
	}

	protected void setActionbarTitle(String title) {
		((MainActivity)getActivity()).getSupportActionBar().setTitle(title);
	}
	
	public void setListeneres() {
		if(mTripsListView != null) {
			mTripsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Same tap rule as the listener in initUpcomingTripsTab, written with named
					// orientation constants.
					int heightToCompare = isTablet() ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
					if (amIVisible() && getActivity().getResources().getConfiguration().orientation == heightToCompare) {
						return;
					}
					showTripDetails(position);
				}
			});
			registerForContextMenu(mTripsListView);
		}
	}
	
	/**
	 * Creates a new adapter each call and marks mLastSelectedPos as selected; it does not attach
	 * the adapter to the list.
	 */
	public void updateUpcomingAdapter() {
		final List<Itinerary> trips = TripRepository.getTrips();
		List<TripSummary> upcoming = ItineraryCardBuilder.getUpcomingTrips(getBaseActivity(), trips, SettingsManager.getInstance(AppContext.getContext()).getSyncStatus().currentDate());
		mUpcomingTripsAdapter = new TripsListAdapter(getBaseActivity(), upcoming);
		mUpcomingTripsAdapter.selectPosition(mLastSelectedPos);
	}

}
