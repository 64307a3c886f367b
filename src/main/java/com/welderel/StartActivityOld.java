/*
 * Drives the start dashboard fragment: service buttons, page indicators, the gold flight-status
 * item, the action bar and the upcoming-trips line. On phones the services sit in a horizontal
 * ViewPager whose layout depends on whether hotel booking is enabled. initUiItemsOnCreate builds
 * that pager once, and checkUpdateHorizontalPagerUiItems rebuilds it when the setting no longer
 * matches the recorded flag. Gold and hotel-booking states are stored through the base class's
 * indexed view-setup flags, so each UI update runs only when a setting changed. On tablets the
 * services live in the main view, and subclasses add the listeners and fonts.
 */
package com.welderel;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.utils.AppConstants;
import com.welderel.base.BaseFragment;
import com.welderel.base.ColleagueHandleCallback;
import com.welderel.base.MainActivity;
import com.welderel.hotelbooking.HotelBookingIntents;
import com.welderel.support.v4.view.PageChangeListener;
import com.welderel.support.v4.view.ViewPager;
import com.welderel.ui.activities.multipane.FlightStatusRootActivity;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.ui.activities.singlepane.BillingRootActivity;
import com.welderel.ui.activities.singlepane.CurrencyConverterRootActivity;
import com.welderel.ui.activities.singlepane.WidgetScreenRootActivity;
import com.welderel.utils.DebugLog;
import com.welderel.utils.LoadedInRuntime;

import java.util.Date;
import java.util.List;

public abstract class StartActivityOld extends StartActivityOldBase implements ColleagueHandleCallback, PageChangeListener, LoadedInRuntime
{
	/**
	 * Indices into the base class's view-setup flags that this class reads and writes; both follow
	 * the hotel-booking setting.
	 */
	private static final int IDX_CURRENT_VIEW_CONTAINS_HOTEL_BOOKING = 2;
	private static final int IDX_CURRENT_VIEW_SERVICES_CLICK_INITIALIZED_FOR_HOTEL_BOOKING = 4;

	/**
	 * Null on tablets and after onDestroy; on phones it is set in initUiItemsOnCreate.
	 */
	private ViewPager mHorizontalPager = null;
	
	protected TextView mTripStatus = null;

	/**
	 * Rebuilds the phone pager only when the hotel-booking setting differs from the recorded flag.
	 * It records the new flag, remembers the current page, detaches the adapter, inflates the new
	 * layout into the pager and gathers the pages in getPagesIds order. The old page is restored
	 * only if it still exists: page 3 in a three-page layout is out of range, so the pager keeps
	 * its default page.
	 */
	private void checkUpdateHorizontalPagerUiItems(boolean hotelBooking)
	{
		if (!isTablet() && !isCurrentViewSetupContainsHotelBookingMatch(hotelBooking))
		{
			if (null != mHorizontalPager)
			{
				setCurrentViewSetupContainsHotelBooking(hotelBooking);

				final int horiLayout = horzontalPagerLayoutFor(hotelBooking);

				int curItem = mHorizontalPager.getCurrentItem();
				mHorizontalPager.setAdapter(null);
				mHorizontalPager.removeAllViews();

				getActivity().getLayoutInflater().inflate(horiLayout, mHorizontalPager, true);

				final int[] pageIds = getPagesIds();
				View[] views = new View[pageIds.length];
				for (int i = 0; i < pageIds.length; i++)
				{
					views[i] = mHorizontalPager.findViewById(pageIds[i]);
				}

				mHorizontalPager.setAdapter(new StartActivityOldPagerAdapter(this, views));
				mHorizontalPager.setOnPageChangeListener(this);
				if (curItem >= 0 && curItem < views.length)
				{
					mHorizontalPager.setCurrentItem(curItem);
				}
			}
		}
	}

	private final Boolean getCurrentViewSetupContainsHotelBooking()
	{
		return getCurrentViewSetupFlag(IDX_CURRENT_VIEW_CONTAINS_HOTEL_BOOKING);
	}

	private final Boolean getCurrentViewSetupServicesClickInitializedForHotelBooking()
	{
		return getCurrentViewSetupFlag(IDX_CURRENT_VIEW_SERVICES_CLICK_INITIALIZED_FOR_HOTEL_BOOKING);
	}

	private void initTellColleagueListener()
	{
		// The host must be a MainActivity; the cast fails otherwise.
		MainActivity MA = (MainActivity) getActivity();
		MA.setCollegueListener((ColleagueHandleCallback) this);
	}

	private final boolean isCurrentViewSetupContainsHotelBookingMatch(boolean hotelBooking)
	{
		return isCurrentViewSetupFlagMatch(IDX_CURRENT_VIEW_CONTAINS_HOTEL_BOOKING, hotelBooking);
	}

	private final boolean isCurrentViewSetupServicesClickInitializedForHotelBookingMatch(boolean hotelBooking)
	{
		return isCurrentViewSetupFlagMatch(IDX_CURRENT_VIEW_SERVICES_CLICK_INITIALIZED_FOR_HOTEL_BOOKING, hotelBooking);
	}

	/**
	 * Returns the index of id in getPagesIds, or -1 if it is absent; with ids {a, b, c}, b gives
	 * 1.
	 */
	private int pagePositionFromId(int id)
	{
		int pageId = -1;
		final int[] idz = getPagesIds();
		for (int i = 0; i < idz.length; i++)
		{
			if (idz[i] == id)
			{
				pageId = i;
				break;
			}
		}
		return pageId;
	}

	private final void setCurrentViewSetupContainsHotelBooking(boolean isSetup)
	{
		setCurrentViewSetupFlag(IDX_CURRENT_VIEW_CONTAINS_HOTEL_BOOKING, isSetup);
	}

	private final void setCurrentViewSetupServicesClickInitializedForHotelBooking(boolean isSetup)
	{
		setCurrentViewSetupFlag(IDX_CURRENT_VIEW_SERVICES_CLICK_INITIALIZED_FOR_HOTEL_BOOKING, isSetup);
	}

	@Override
	protected String constructFeedBackLink()
	{
		FragmentActivity activity = getActivity();
		AppSettings settings = AppSettings.getInstance(activity);
		// The link combines the current environment with the stored primary user identifier and
		// profile account id.
		return AppConstants.getCurrentEnvironment().buildLink(activity, settings.getPrimaryUserIdentifier(), settings.getUserProfileAccountId());
	}

	@Override
	public void doResume()
	{
		// The action bar is set up only while this fragment is visible, and before the base resume
		// logic runs.
		if (amIVisible())
		{
			initActionBar();
		}
		super.doResume();
	}

	@Override
	protected void doSetupViewForCurrentState(View userInterface)
	{
		final ImageView serviceFlightStatusIcon = (ImageView) userInterface.findViewById(R.id.services_icon_flightstatus);
		final TextView serviceFlightStatusText = (TextView) userInterface.findViewById(R.id.services_text_flightstatus);
		
		AppSettings settings = AppSettings.getInstance(getActivity());
		
		// Sync the Go Gold changes
		final boolean isGo = isGold();
		final boolean hotelBooking = settings.isHotelBookingEnabled();
		// Gold-dependent UI is updated only when the gold state differs from the recorded flag.
		// The flag is written first, so the next call skips this block.
		if (!isCurrentViewSetupForGoldMatch(isGo))
		{
			setCurrentViewSetupForGold(isGo);
			AppConstants.setGold(isGo);
			
			int iconResId = 0;
			int textResId = 0;
			int goldLineVisibility = View.VISIBLE;
			// Gold members get the enabled flight-status icon and text and visible dashboard
			// spacer lines; others get the disabled icon, a promotional label and hidden spacers.
			if (isGo)
			{
				if (!AppConstants.isAdsShownForGold())
				{
					setAddMob();
				}
				iconResId = R.drawable.services_icon_flightstatus;
				textResId = R.string.service_flight_status;
				goldLineVisibility = View.VISIBLE;
			}
			else
			{
				iconResId = R.drawable.services_icon_flightstatus_dis;
				textResId = R.string.service_flight_status_and_alerts_gold_promo;
				goldLineVisibility = View.GONE;
			}
			
			final int[] idsArray = getDashboardLineSpacerResources();
			for (int id : idsArray)
			{
				View gi = userInterface.findViewById(id);
				if (null != gi)
				{
					gi.setVisibility(goldLineVisibility);
				}
			}
			
			// The icon and text are null-checked because a layout may lack them.
			if (null != serviceFlightStatusIcon)
			{
				serviceFlightStatusIcon.setImageResource(iconResId);
			}
			
			if (null != serviceFlightStatusText)
			{
				serviceFlightStatusText.setText(textResId);
			}
		}
		
		// These run on every call, whether or not the gold state changed.
		checkUpdateHorizontalPagerUiItems(hotelBooking);
		initMenuItems();
	}

	@Override
	protected int getActualStatusFlags(AppSettings settings)
	{
		int flags = super.getActualStatusFlags(settings);

		final boolean hotelBooking = settings.isHotelBookingEnabled();

		// Both hotel-booking flags are seeded from the current setting, on top of the flags from
		// the base class.
		flags = getInitializedStatusFlag(flags, IDX_CURRENT_VIEW_CONTAINS_HOTEL_BOOKING, hotelBooking);
		flags = getInitializedStatusFlag(flags, IDX_CURRENT_VIEW_SERVICES_CLICK_INITIALIZED_FOR_HOTEL_BOOKING, hotelBooking);

		return flags;
	}

	protected View getItemsContainerView(int id, View view)
	{
		// On phones the services live inside the pager pages, so this needs the mHorizontalPager
		// created in initUiItemsOnCreate.
		return isTablet() ? view.findViewById(id) : mHorizontalPager.findViewById(id);
	}

	public int getStartActivityIndexInBackStack()
	{
		// Returns the position of the first StartActivityOld in the fragment manager's list, or
		// -1; null entries simply fail the instanceof test.
		List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
		for (int i = 0; i < fragments.size(); i++)
		{
			if (fragments.get(i) instanceof StartActivityOld)
			{
				return i;
			}
		}
		return -1;
	}

	protected Class<? extends BaseFragment> getWeatherFragmentClass()
	{
		return isTablet() ? WeatherListFragment.class : WeatherActivity.class;
	}

	protected void handleBookHotelClick()
	{
		Intent hbIntent = HotelBookingIntents.newBookingIntent(getActivity());
		ComponentName cn = hbIntent.getComponent();
		// The report uses the target class name, falling back to a fixed label when the intent has
		// no component; a component class x.Foo reports "Buttonx.Foo".
		String title = cn == null || null == cn.getClassName() ? "HotelBookingCwtActivity" : cn.getClassName();
		callReport("Button" + title);
		startActivity(hbIntent);
	}

	@Override
	public boolean hideOnDestroy()
	{
		return false;
	}

	@Override
	public void initActionBar()
	{
		DebugLog.logInfo(TAG, "initActionBar");
		// Skipped when the fragment is hidden or detached; the home and up buttons appear only on
		// tablets.
		if (amIVisible() && getActivity() != null)
		{
			getBaseActivity().resetActionBar();
			DebugLog.logInfo(TAG, "setHomeButtonEnabled(false)");

			ActionBar AB = getBaseActivity().getSupportActionBar();
			AB.setDisplayHomeAsUpEnabled(isTablet());
			AB.setHomeButtonEnabled(isTablet());
			AB.setDisplayShowTitleEnabled(true);
			getActivity().setTitle(R.string.app_name);
			((MainActivity) getActivity()).createRefreshAnimator();
		}
	}

	@Override
	public void initServices(boolean gold, View userInterface)
	{
		int settID = R.id.service_settings;
		View servBut = getItemsContainerView(settID, userInterface);
		StartActivityOldSettingsListener settingsListener = new StartActivityOldSettingsListener(this);
		// The settings button is optional, but the user-interaction button below is used without a
		// check, so every layout must contain it.
		if (null != servBut)
		{
			servBut.setOnClickListener(settingsListener);
		}

		int serviceUserInteractionId = R.id.service_user_interaction;
		View userInteractionButton = getItemsContainerView(serviceUserInteractionId, userInterface);
		StartActivityOldInteractionListener tellColleagueListener = new StartActivityOldInteractionListener(this);
		userInteractionButton.setOnClickListener(tellColleagueListener);

		// Tablet-only setup of listeners, fonts and the host's colleague callback.
		if (isTablet())
		{
			initTabletListeners(userInterface);
			initTextFonts(userInterface);
			initTellColleagueListener();
		}
	}

	@Override
	protected void initServicesIconsForCurrentState()
	{
		// Records the current hotel-booking setting as the services-click flag.
		setCurrentViewSetupServicesClickInitializedForHotelBooking(AppSettings.getInstance(
				getActivity()).isHotelBookingEnabled());
	}

	protected abstract void initTabletListeners(View view);
	protected abstract void initTextFonts(View view);

	@Override
	protected void initUiItemsOnCreate(Bundle savedInstanceState, View userInterface)
	{
		DebugLog.logDebug("StartActivity", "initUiItemsOnCreate");
		// Tablets wire the services straight away. Phones build the pager the same way
		// checkUpdateHorizontalPagerUiItems rebuilds it, recording the hotel-booking flag so later
		// checks compare against it.
		if (isTablet())
		{
			initServices(isGold(), userInterface);
		}
		else
		{
			setHeaderTitle(getActivity(), userInterface);

			mHorizontalPager = (ViewPager) userInterface.findViewById(R.id.horizontal_pager);
			mHorizontalPager.setRemoveViews(false);
			mHorizontalPager.removeAllViews();
			
			final boolean hotelBooking = AppSettings.getInstance(getActivity()).isHotelBookingEnabled();
			setCurrentViewSetupContainsHotelBooking(hotelBooking);

			final int horiLayout = horzontalPagerLayoutFor(hotelBooking);

			getActivity().getLayoutInflater().inflate(horiLayout, mHorizontalPager, true);
			final int[] pageIds = getPagesIds();
			View[] views = new View[pageIds.length];
			for (int i = 0; i < pageIds.length; i++)
			{
				views[i] = mHorizontalPager.findViewById(pageIds[i]);
			}

			mHorizontalPager.setAdapter(new StartActivityOldPagerAdapter(this, views));
			mHorizontalPager.setOnPageChangeListener(this);
		}
	}

	@Override
	public boolean isAutoFullSwitch()
	{
		return false;
	}

	public abstract boolean isPortraitSupported();

	@Override
	public boolean isRefreshable()
	{
		return true;
	}

	@Override
	protected boolean isSettingsKeyChangeAffectsStatus(String key)
	{
		// Adds the hotel-booking key to the keys the base class treats as affecting status.
		return "SO_HOTEL_BOOKING_SERVICE_ENABLED".equals(key) || super.isSettingsKeyChangeAffectsStatus(key);
	}

	@Override
	public boolean onBackPressed()
	{
		// Back finishes the host activity; returning true marks the press as handled.
		getBaseActivity().finish();
		return true;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		DebugLog.logDebug("StartActivity", "onDestroy");
		// Cleared after super so the destroyed pager is not kept.
		mHorizontalPager = null;
	}

	@Override
	public void onPageScrollStateChanged(int pageState)
	{
	}

	@Override
	public void onPageScrolled(int currentPosition, float percentage, int pixelsScrolled)
	{
	}

	@Override
	public void onPageSelected(int selectedPosition)
	{
		// highlight the indicator of the selected page
		final int[] dots = getPagesIndicators();
		// Each indicator shows the selected image only at selectedPosition: with three dots and
		// position 1, dot 1 is selected and dots 0 and 2 are idle.
		for (int i = 0; i < dots.length; i++)
		{
			if (i == selectedPosition)
			{
				((ImageView) getView().findViewById(dots[i])).setImageResource(R.drawable.dashboard_scroll_selected);
			}
			else
			{
				((ImageView) getView().findViewById(dots[i])).setImageResource(R.drawable.dashboard_scroll_idle);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// When action bar setup is flagged as delayed, it runs from a task posted 500 ms later;
		// otherwise it runs immediately.
		if (AppConstants.isActionBarInitDelayed())
		{
			getHandler().postDelayed(new StartActivityOldActionBarTask(this), 500);
		}
		else
		{
			initActionBar();
		}
		if(amIVisible())
		{
			setHeaderTitle(getActivity(), getView());
		}

		handleConfigurationChange();

		// An open-trips request shows TripActivity on the upcoming tab, using the tablet or phone
		// tab label. The flag is then removed so later resumes do not reopen it. getArguments must
		// be non-null here.
		if(getArguments().getBoolean("EXTRA_OPEN_TRIPS", false))
		{
			Bundle arguments = getArguments();
			arguments.putString("my_trip_tab", isTablet() ? getString(R.string.my_trips_upcoming_ab_tablet) : getString(R.string.my_trips_upcoming_tab_name));

			getBaseActivity().showFragment(TripActivity.class, arguments);
		}
		getArguments().remove("EXTRA_OPEN_TRIPS");
	}

	@Override
	protected void onServiceClick(int buttonId)
	{
		// Button ids that match no branch are ignored.
		if (buttonId == R.id.service_flight_search)
		{
			doCommonStartActivityOnServiceButtonClick(FlightSearchActivity.class);
		}
		else if (buttonId == R.id.service_flightstatus)
		{
			// Non-gold users are sent to the billing screen instead of flight status.
			Intent intent = isGold() ? new Intent(getBaseActivity(), FlightStatusRootActivity.class) : new Intent(getBaseActivity(), BillingRootActivity.class);
			getBaseActivity().startActivity(intent);
		}
		else if (buttonId == R.id.service_weather)
		{
			Intent intent = new Intent(getActivity(), WeatherForecastRootActivity.class);
			getActivity().startActivity(intent);
		}
		else if (buttonId == R.id.service_currency)
		{
			Intent intent = new Intent(getBaseActivity(), CurrencyConverterRootActivity.class);
			getBaseActivity().startActivity(intent);
		}
		else if (buttonId == R.id.service_travelnotification)
		{
			doCommonStartActivityOnServiceButtonClick(NotificationsSettingsWrapperActivity.class);
		}
		else if (buttonId == R.id.service_settings)
		{
			doCommonStartActivityOnServiceButtonClick(SettingsWrapperActivity.class);
		}
		else if (buttonId == R.id.service_widget)
		{
			Intent intent = new Intent(getBaseActivity(), WidgetScreenRootActivity.class);
			getBaseActivity().startActivity(intent);
		}
		else if (buttonId == R.id.service_bookhotel)
		{
			handleBookHotelClick();
		}
		else if (buttonId == R.id.service_user_interaction)
		{
			handleUserInteractionClick();
		}
	}

	@Override
	public void setOrientationState()
	{
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}

	@Override
	protected boolean showAdMob()
	{
		return false;
	}

	@Override
	public void tellAcolleagueHandle()
	{
		handleUserInteractionClick();
	}

	@Override
	protected void updateUiFromItineraryData(View userInterface)
	{
		updateUpcomingTripsText(userInterface);
	}

	@Override
	protected void updateUiOnSyncDataUpdated()
	{
		updateUpcomingTripsText(getView());
	}

	@Override
	protected void updateUiOnSyncStarted()
	{
		
	}
	
	protected void updateUpcomingTripsText(View userInterface)
	{
		// getString needs an attached fragment, so nothing is done before it is added.
		if (!isAdded())
		{
			return;
		}
		
		AppSettings appSettings = AppSettings.getInstance(AppContext.getContext());
		Date now = appSettings.getSyncStatus().currentDate();
				
		String upcomingTripsStatus = getString(R.string.no_upcoming_trips);
		
		List<Itinerary> visibleItineraries = TripRepository.getTrips();
		
		int upcomingTrips = 0;
		// Unassigned trips and trips outside the window around the sync date are not counted; a
		// missing list or date leaves the count at zero.
		if (visibleItineraries != null && now != null)
		{
			for (Itinerary itinerary : visibleItineraries)
			{
				if (itinerary.isUnassigned())
				{
					continue;
				}
				if (itinerary.isOutsideWindow(now))
				{
					continue;
				}
				upcomingTrips++;
			}
		}
		
		// Zero keeps the no-trips text and one uses its own string. Larger counts are formatted as
		// count plus label, so 3 gives "3 " followed by the upcoming-trips text.
		if (upcomingTrips == 1)
		{
			upcomingTripsStatus = getString(R.string.one_upcoming_trip);
		}
		else if (upcomingTrips > 1)
		{
			upcomingTripsStatus = String.format("%d %s", upcomingTrips, getString(R.string.upcoming_trips));
		}
		
		// With a null view the text is computed but not shown; the trip-status field is looked up
		// again on each call.
		if (userInterface != null)
		{
			mTripStatus = (TextView) userInterface.findViewById(R.id.txt_trip_status);
			mTripStatus.setText(upcomingTripsStatus);
		}
	}
}
