/*
 * Hosts the home screen's swipeable tabs: Home, Trips, an optional Booking tab and a services tab,
 * built by a pager adapter that calls back into createFragment and getTabTitle. onCreate reads the
 * booking setting to choose three or four tabs, lets the subclass prepare them, finds the views,
 * then wires the pager and tab strip and jumps to any tab the launching intent asks for. A
 * receiver for trip sync broadcasts is registered in onStart and removed in onStop. onResume
 * reapplies a pending tab and pushes the known city to the home cards. Lookups by position depend
 * on the booking flag: services sits at 3 with booking and at 2 without.
 */
package com.welderel.ui.activities.exclusive;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.galletix.reporting.JsonReportingEventBuilder;
import com.galletix.reporting.ReportingConstants;
import com.galletix.reporting.ReportingConstantsPermissions;
import com.galletix.reporting.ReportingManager;
import com.galletix.reporting.download.dto.ReferrerDTO;
import com.galletix.utils.AppConstants;
import com.galletix.utils.PermissionChecker;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.NonActiveUserNotifier;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.SettingsWrapperActivity;
import com.welderel.geocoding.GeocodingListenerManager;
import com.welderel.geocoding.LocationResolvedListener;
import com.welderel.geocoding.ReverseGeoCodingCity;
import com.welderel.lifecycle.PermissionListener;
import com.welderel.ui.activities.singlepane.AboutRootActivity;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.ui.cards.cardsdb.NextTripDb;
import com.welderel.ui.customviews.HomeSlidingTabLayout;
import com.welderel.ui.customviews.SlidingTabStrip;
import com.welderel.ui.fragments.HomeBookingFragment;
import com.welderel.ui.fragments.HomeServicesFragment;
import com.welderel.ui.fragments.TripFragment;
import com.welderel.ui.fragments.home.HomeCardsFragment;
import com.welderel.ui.fragments.home.HomeServicesRootFragment;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.RequestHeaders;

/**
 * As a PermissionListener it subscribes to geocoding once location is granted. As a
 * LocationResolvedListener it passes each resolved city to the home cards.
 */
public abstract class HomeTabsRootActivity extends HomeRootActivity implements PermissionListener, LocationResolvedListener
{
	protected ViewPager viewPager;
	protected HomeSlidingTabLayout slidingTabLayout;
	protected HomeTabsPagerAdapter tabsAdapter;
	/**
	 * Set to 4 or 3 by updateTabCount; onActivityResult also uses it as the loop bound over tab
	 * positions.
	 */
	protected int offscreenPageLimit;

	/**
	 * Snapshot of the booking setting taken in updateTabCount. checkTabsChanged compares it with
	 * the live setting, and selectTab uses it to map positions to tab ids.
	 */
	boolean hasBookingTab = true;

	private BroadcastReceiver tabsReceiver;
	/**
	 * -1 means no tab is waiting. onCreate and onNewIntent set it, and applyPendingTab consumes it
	 * on the next setup or resume.
	 */
	private int pendingTab = -1;
	/**
	 * Read once in onCreate. It gates both the menu item's visibility and the handling of its
	 * click.
	 */
	private boolean showClickToCall;

	/**
	 * These ids are what selectTab hands to trackScreen for each position.
	 */
	public static String homeTabId = "TAB_ID_HOME";
	public static String tripsTabId = "TAB_ID_TRIPS";
	public static String bookingTabId = "TAB_ID_BOOKING";
	public static String servicesTabId = "TAB_ID_SERVICES";
	private void initViews()
	{
		viewPager = (ViewPager) findViewById(R.id.home_tabs_view_pager);
		slidingTabLayout = (HomeSlidingTabLayout) findViewById(R.id.home_tabs_sliding_tab_layout);
	}

	/**
	 * The adapter has to exist before applyPendingTab sets the current item, and the permission
	 * request comes last, once the tabs are on screen.
	 */
	private void setupTabs()
	{
		configureTabs();
		applyPendingTab();
		requestLocationPermission();
	}

	private void configureTabs()
	{
		// Each call builds a fresh adapter. The tab layout is attached after the adapter is set,
		// so it can read the titles, and styleTabs then bolds the tab that is currently selected.
		tabsAdapter = new HomeTabsPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(tabsAdapter);
		viewPager.setOffscreenPageLimit(offscreenPageLimit);
		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setViewPager(viewPager);
		slidingTabLayout.setDividerColors(android.R.color.transparent);
		slidingTabLayout.onTabsRefreshed();
		styleTabs(viewPager.getCurrentItem(), slidingTabLayout.getTextStyle());
	}

	private void updateTabCount()
	{
		// Example: booking enabled gives hasBookingTab true and a limit of 4; disabled gives false
		// and 3.
		hasBookingTab = AppSettings.getInstance(this).isBookingTabEnabled();
		// The number of tabs also serves as the offscreen page limit
		if (hasBookingTab)
		{
			offscreenPageLimit = 4;
		}
		else
		{
			offscreenPageLimit = 3;
		}
	}

	private void registerTabsReceiver()
	{
		// The null check keeps a second onStart from registering twice. requestSyncStatus asks the
		// polling service for the current state right after the receiver can hear it.
		if (tabsReceiver == null)
		{
			tabsReceiver = new MyTripsSyncReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION");
			filter.addAction("com.welderel.current_app.pastTrips.SYNC_COMPLETE");
			filter.addAction("com.welderel.current_app.pastTrips.SYNC_STARTED");
			// Only broadcasters holding the app's general permission reach this receiver. The new
			// Handler delivers on the thread calling onStart.
			registerReceiver(tabsReceiver, filter, AppConstants.getGeneralPermission(this), new Handler());
			PollingService.requestSyncStatus(this);
		}
	}

	private void unregisterTabsReceiver()
	{
		if (tabsReceiver != null)
		{
			IntentUtils.unregisterReceiverSafely(this, tabsReceiver);
			// Clearing the field lets the next onStart register again.
			tabsReceiver = null;
		}
	}

	final void refreshTripFragment()
	{
		TripFragment tripFragment = getTripFragment();
		if (tripFragment != null)
		{
			tripFragment.reloadPastTrips();
		}
	}

	final void refreshAllFragments()
	{
		// If the booking setting flipped, only notifyDataSetChanged runs and the per-tab refreshes
		// are skipped, because each fragment's position depends on that flag.
		if (!checkTabsChanged())
		{
			HomeCardsFragment homeFragment = getHomeFragment();
			if (homeFragment != null)
			{
				homeFragment.refreshCards();
			}
			TripFragment tripFragment = getTripFragment();
			if (tripFragment != null)
			{
				tripFragment.reloadOnUiThread();
			}
			HomeServicesRootFragment servicesFragment = getServicesFragment();
			if (servicesFragment != null)
			{
				servicesFragment.refreshServices();
			}
			HomeBookingFragment bookingFragment = getBookingFragment();
			if (bookingFragment != null)
			{
				bookingFragment.ensureChildFragmentManager();
			}
		}
	}

	private boolean checkTabsChanged()
	{
		boolean changed = false;
		// Compares the live setting with the snapshot taken by updateTabCount; a difference makes
		// the adapter rebuild its pages.
		boolean currentBookingTabState = AppSettings.getInstance(this).isBookingTabEnabled();
		if (hasBookingTab != currentBookingTabState)
		{
			tabsAdapter.notifyDataSetChanged();
			changed = true;
		}
		return changed;
	}

	private void reportClickToCall()
	{
		ReferrerDTO ref = new ReferrerDTO(ReferrerDTO.type.application.toString(), null);
		ReportingManager.getInstance(this).reportJson(new JsonReportingEventBuilder(
				ReportingConstants.events.show.toString(),
				ReportingConstants.modules.homeScreen.toString(),
				ReportingConstants.views.homeScreen.toString(),
				ref,
				"Click2CallButton").build());
	}

	private void updateLocation()
	{
		// Subscribes only when no city is known yet and coarse location is granted. The current
		// city, possibly null, is then forwarded either way, and onCityReady ignores null.
		if (GeocodingListenerManager.getInstance(this).getCurrentCity() == null && PermissionChecker.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION))
		{
			GeocodingListenerManager.getInstance(this).subscribe(this);
		}
		ReverseGeoCodingCity city = GeocodingListenerManager.getInstance(this).getCurrentCity();
		onCityReady(city);
	}

	private void applyPendingTab()
	{
		// Jumps without animation and resets to -1, so each requested tab is applied only once.
		if (pendingTab != -1)
		{
			viewPager.setCurrentItem(pendingTab, false);
		}
		pendingTab = -1;
	}

	/**
	 * Example: with booking off, position 2 gives the services fragment; any position outside the
	 * layout's range returns null.
	 */
	final Fragment createFragment(int position, boolean showBookingTab)
	{
		Fragment fragment = null;
		if (showBookingTab)
		{
			switch (position)
			{
			case 0:
				fragment = createHomeFragment();
				break;
			case 1:
				fragment = createTripsFragment();
				break;
			case 2:
				fragment = createBookingFragment();
				break;
			case 3:
				fragment = createServicesFragment();
				break;
			default:
				break;
			}
		}
		else
		{
			switch (position)
			{
			case 0:
				fragment = createHomeFragment();
				break;
			case 1:
				fragment = createTripsFragment();
				break;
			case 2:
				fragment = createServicesFragment();
				break;
			default:
				break;
			}
		}
		return fragment;
	}

	/**
	 * Mirrors createFragment position by position, so titles and pages line up; out-of-range
	 * positions give null.
	 */
	final CharSequence getTabTitle(int position, boolean showBookingTab)
	{
		CharSequence title = null;
		if (showBookingTab)
		{
			switch (position)
			{
			case 0:
				title = getString(R.string.home_tab_home);
				break;
			case 1:
				title = getString(R.string.home_tab_mytrips);
				break;
			case 2:
				title = getString(R.string.home_tab_booking);
				break;
			case 3:
				title = getString(R.string.home_tab_tools);
				break;
			default:
				break;
			}
		}
		else
		{
			switch (position)
			{
			case 0:
				title = getString(R.string.home_tab_home);
				break;
			case 1:
				title = getString(R.string.home_tab_mytrips);
				break;
			case 2:
				title = getString(R.string.home_tab_tools);
				break;
			default:
				break;
			}
		}
		return title;
	}

	/**
	 * Hooks for subclasses. The default null intent means a click-to-call tap starts nothing.
	 */
	protected Intent createClickToCallIntent()
	{
		return null;
	}

	protected void onClickToCallAction()
	{
	}

	public void requestLocationPermission() {
		// Uses request code 12321, the same code LocationClickListener passes. It also reports a
		// show event for the weather card.
		requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, 12321, this);
		reportEvent(
				ReportingConstants.events.show.toString(),
				ReportingConstants.modules.homeScreen.toString(),
				ReportingConstants.views.weatherCard.toString(), null,
				"location");
	}

	/**
	 * Called in onCreate before the views are found and again on every onResume.
	 */
	public abstract void prepareTabs();

	protected Fragment createHomeFragment()
	{
		return HomeCardsFragment.newInstance();
	}

	protected Fragment createTripsFragment()
	{
		Bundle args = new Bundle();
		args.putBoolean("no_menu_inflation_key", false);
		return TripFragment.newInstance(args);
	}

    @Override
    public void onPermissionGranted()
    {
        // Subscribing here means onCityReady receives the city once geocoding resolves it.
        GeocodingListenerManager.getInstance(this).subscribe(this);
        reportEvent(ReportingConstants.events.click.toString(),
            ReportingConstants.modules.homeScreen.toString(),
            ReportingConstants.views.weatherCard.toString(),
            ReportingConstantsPermissions.elements.permissionGranted.toString(),
            "location");
    }
    @Override
    public boolean isRunning()
    {
        return false;
    }
    @Override
    public void onPermissionDenied()
    {
        reportEvent(ReportingConstants.events.click.toString(),
            ReportingConstants.modules.homeScreen.toString(),
            ReportingConstants.views.weatherCard.toString(),
            ReportingConstantsPermissions.elements.permissionDenied.toString(),
            "location");
    }

    protected Fragment createBookingFragment()
	{
		return HomeBookingFragment.newInstance(null);
	}

	protected Fragment createServicesFragment()
	{
		return HomeServicesRootFragment.newInstance();
	}

	public ViewPager getViewPager()
	{
		return viewPager;
	}

	/** The tabs pager, which a card's own horizontal pager keeps from taking its swipes. */
	public ViewPager getScrollView()
	{
		return viewPager;
	}

	/** Called when the tab set may have changed (booking tab, services). */
	public void refreshTabs()
	{
		refreshAllFragments();
	}

	/** Pull-to-refresh of the trips tab on phones: asks the polling service for a sync. */
	public void refreshTrips()
	{
		PollingService.requestManualSync(this);
	}

	/** Switching to the Trips tab reloads the past trips. */
	public void notifyTabChanged()
	{
		// Position 1 is Trips in both layouts, so this check needs no booking flag.
		if (viewPager.getCurrentItem() == 1)
		{
			refreshTripFragment();
		}
	}

	public TripFragment getTripFragment()
	{
		// Trips is position 1 with or without booking. The result is null while the adapter holds
		// no fragment there.
		return (TripFragment) tabsAdapter.getFragment(1);
	}

	public HomeCardsFragment getHomeFragment()
	{
		// Falls back to the adapter's item 0 when no fragment is registered at position 0. The
		// result is null only when all lookups give null.
		// A recreated home builds its cards before the pager registers its restored page 0, kept under the pager's tag.
		Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_tabs_view_pager + ":0");
		return tabsAdapter.getFragment(0) != null ? (HomeCardsFragment) tabsAdapter.getFragment(0) : restored != null ? (HomeCardsFragment) restored
				: tabsAdapter.getItem(0) != null ? (HomeCardsFragment) tabsAdapter
				.getItem(0) : null;
	}

	public HomeServicesRootFragment getServicesFragment()
	{
		// Reads the live setting, not hasBookingTab: with booking enabled services is index 3,
		// otherwise 2.
		int index = 3;
		if (!AppSettings.getInstance(this).isBookingTabEnabled())
		{
			index = 2;
		}
		return (HomeServicesFragment) tabsAdapter.getFragment(index);
	}

	public HomeBookingFragment getBookingFragment()
	{
		HomeBookingFragment bookingFragment = null;
		// Returns null whenever booking is disabled, since position 2 then holds services.
		if (AppSettings.getInstance(this).isBookingTabEnabled())
		{
			bookingFragment = (HomeBookingFragment) tabsAdapter.getFragment(2);
		}
		return bookingFragment;
	}

	public void triggerRefresh()
	{
		// On the Trips tab the trip fragment polls for itself; on any other tab a manual sync is
		// requested from the polling service.
		if (viewPager.getCurrentItem() == 1)
		{
			TripFragment tripFragment = getTripFragment();
			if (tripFragment != null)
			{
				tripFragment.pollRefresh();
			}
		}
		else
		{
			PollingService.requestManualSync(this);
		}
	}
	public void selectTab(int position)
	{
		// Positions 0 and 1 map the same in both layouts. With booking, 2 is booking and any
		// higher position is services. Without booking, only 2 is services and higher positions
		// leave tabId null for trackScreen.
		String tabId = null;
		if(position==0)
		{
			tabId = homeTabId;
		}
		else if(position==1)
		{
			tabId = tripsTabId;
		}
		else if(hasBookingTab)
		{
			if(position==2)
			{
				tabId = bookingTabId;
			}
			else
			{
				tabId = servicesTabId;
			}
		}
		else
		{
			if(position==2)
			{
				tabId = servicesTabId;
			}
		}
		trackScreen(tabId);


	}

	public void styleTabs(int position, int textStyle)
	{
		// The selected tab gets a bold typeface and every other tab is reset to textStyle. Each
		// strip child is cast to TextView.
		SlidingTabStrip stripe = slidingTabLayout.getTabStrip();
		for (int i = 0; i < stripe.getChildCount(); i++)
		{
			TextView tv = (TextView) stripe.getChildAt(i);
			if (position == i)
			{
				tv.setTypeface(null, Typeface.BOLD);
			}
			else
			{
				tv.setTextAppearance(this, textStyle);
			}
		}
	}

	protected void showOnboardingPrompt()
	{
		// Right after sign-up, the initial reminder is scheduled and the flag cleared, so later
		// calls only reschedule.
		NonActiveUserNotifier nau = new NonActiveUserNotifier(this);
		AppSettings settings = AppSettings.getInstance(this);
		if (settings.isSignUpFlowActive())
		{
			nau.scheduleInitialReminder();
			settings.setSignUpFlowActive(false);
		}
		else
		{
			nau.rescheduleReminders();
		}
	}

	public void setCurrentTab(int index, boolean smooth)
	{
		viewPager.setCurrentItem(index, smooth);
	}

	@Override
	protected void onSyncStarted()
	{
	}

	@Override
	protected void onSyncCompleted()
	{
	}

	@Override
	public void onCityReady(ReverseGeoCodingCity city)
	{
		// The null check covers updateLocation forwarding a city that is not yet known.
		if (city != null) getHomeFragment().onCityResolved(city);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// offscreenPageLimit equals the tab count, so every position is tried. Fragments not yet
		// created are skipped.
		for (int i = 0; i < offscreenPageLimit; i++)
		{
			Fragment fragment = tabsAdapter.getFragment(i);
			if (fragment != null)
			{
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		showClickToCall = AppSettings.getInstance(this).isClickToCallEnabled();
		setContentView(R.layout.activity_home_tabs_root);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Must run before prepareTabs and setupTabs, because both the tab count and
		// offscreenPageLimit come from it.
		updateTabCount();
		prepareTabs();
		initViews();
		// A widget, notification or link intent that creates the home opens it on its tab too.
		pendingTab = getIntent().getIntExtra("open_with_default_tab_key", -1);
		setupTabs();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_home_tabs, menu);
		// Extra items are shown by tab: click-to-call on Home when enabled, which is reported each
		// time the menu is built there, and add-new on Trips.
		if (viewPager != null)
		{
			switch (viewPager.getCurrentItem())
			{
			case 0:
				if (showClickToCall)
				{
					menu.findItem(R.id.action_click_to_call).setVisible(true);
					reportClickToCall();
				}
				break;
			case 1:
				menu.findItem(R.id.action_add_new).setVisible(true);
				break;
			default:
				break;
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The trip database is saved and the geocoding listener removed only here, not in onStop.
		NextTripDb.getInstance(this).save();
		GeocodingListenerManager.getInstance(this).removeListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// The running home takes the new intent: onResume's chained action reads its extras.
		setIntent(intent);
		// onResume follows onNewIntent, so applyPendingTab moves the pager to this tab.
		pendingTab = intent.getIntExtra("open_with_default_tab_key", -1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		if (itemId == R.id.action_add_new)
		{
			// The add-trip page is opened in the in-app trip webview under the "add new trip"
			// title.
			StringBuilder builder = RequestHeaders.buildUrl(AppContext.getContext(), "/trips/trip/add.ahtml?");
			String title = getString(R.string.menu_add_new_trip);
			WebviewRootActivity.startTripWebview(this, builder.toString(), title, 0, true);
		}
		else if (itemId == R.id.action_about)
		{
			startActivity(new Intent(this, AboutRootActivity.class));
		}
		else if (itemId == R.id.action_settings)
		{
			startActivity(new Intent(this, SettingsWrapperActivity.class));
		}
		else if (showClickToCall && itemId == R.id.action_click_to_call)
		{
			// The subclass hook runs whether or not an intent was built; only a non-null intent is
			// started.
			Intent callIntent = createClickToCallIntent();
			onClickToCallAction();
			if (callIntent != null)
			{
				startActivity(callIntent);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume: the subclass prepares tabs, then the pending tab is applied, then
		// the city is pushed to the home cards.
		prepareTabs();
		applyPendingTab();
		updateLocation();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The receiver lives only while the activity is started; onStop removes it.
		registerTabsReceiver();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		unregisterTabsReceiver();
	}

	public void onRefreshRequested()
	{
		// On Trips the trip fragment's refresh is stopped, on Home the cards are refreshed, and
		// other tabs do nothing.
		if (viewPager.getCurrentItem() == 1)
		{
			getTripFragment().stopRefresh();
		}
		else if (viewPager.getCurrentItem() == 0)
		{
			getHomeFragment().triggerCardsRefresh();
		}
	}

	@Override
	protected void selectTripsTab()
	{
		// Does nothing before initViews has found the pager.
		if (viewPager != null)
		{
			viewPager.setCurrentItem(1, false);
		}
	}
}
