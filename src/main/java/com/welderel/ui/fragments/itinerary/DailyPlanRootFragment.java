/*
 * Shows one trip as a scrollable daily plan and lets the user view, edit, add, share, map and
 * refresh its items. An abstract base fragment: subclasses supply the list layout, the edit rule
 * for an item, and how the header and bottom panel are bound. The scheme value picks the data
 * path, and every load, reload and refresh branches on it. Scheme 10 reads upcoming trips from
 * TripRepository with a DailyPlanManager, and scheme 11 reads past trips from PastTripsManager
 * with a PastTripsDailyPlanManager. getViewReferences runs setupFromView, which loads the trip,
 * builds the list adapter and requests weather for the listed cities. Weather results, JSON
 * responses and refreshes arrive through listener callbacks and are pushed onto the fragment's
 * handler before they touch views.
 */
package com.welderel.ui.fragments.itinerary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galletix.reporting.ReportingConstants;
import com.galletix.reporting.ReportingConstantsPermissions;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateUtils;
import com.galletix.weather.RecordMap;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.galletix.weather.WeatherResultListener;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.DailyPlanManager;
import com.welderel.IndexSelectionListener;
import com.welderel.LocalApplication;
import com.welderel.PastTripsDailyPlanManager;
import com.welderel.PastTripsManager;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.TripRepository;
import com.welderel.UnitPreferenceListener;
import com.welderel.lifecycle.PermissionListener;
import com.welderel.maps.IKindleMapActivity;
import com.welderel.rest.OffChannelRequest;
import com.welderel.rest.OffChannelResponse;
import com.welderel.share.SocialSharingView;
import com.welderel.ui.DailyPlanAdapter;
import com.welderel.ui.EnhancedPopupWindow;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.ItineraryRowModel;
import com.welderel.ui.activities.multipane.ItineraryRootActivity;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.ui.activities.singlepane.ItemViewRootActivity;
import com.welderel.ui.activities.singlepane.TripMapActivityImpl;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.ui.customviews.PollingListener;
import com.welderel.ui.customviews.SwipeRefreshController;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.ui.fragments.TripFragment;
import com.welderel.utils.DebugLog;
import com.welderel.utils.MiscNotificationsManager;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.PageTracker;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.amazon.AmazonDevice;
import com.welderel.utils.json.SimpleJsonDownloader;
import com.welderel.utils.json.SimpleJsonDownloaderPrefs;
import com.welderel.utils.json.networkobj.BaseJsonResponse;
import com.welderel.utils.json.parser.GenericJsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Raw ListView positions count header rows, while plan managers and the adapter use positions with
 * headers removed. toListPosition converts between the two.
 */
public abstract class DailyPlanRootFragment extends RootFragment implements SwipeRefreshLayout.OnRefreshListener,
		WeatherResultListener, PermissionListener, IndexSelectionListener, PollingListener, SimpleJsonDownloader.SimpleJsonDownloaderListener {
	/**
	 * The one request ID used for every weather request made by this fragment.
	 */
	private static final int TOPIC_REQUEST_ID = 1;
	
	/**
	 * Selects the data path: 10 for upcoming trips and 11 for past trips. onCreate sets it from
	 * arguments, and any other value makes populateList, refreshItinerary and loadTrip do nothing.
	 */
	protected int scheme;
	public Itinerary trip;
	protected String tripId;
	private String tripTitle;
	protected UnitPreferenceListener lifecycleHelper;
	
	ListView listView;
	protected DailyPlanAdapter adapter;
	/**
	 * Holds the most recent share prompt. showSharePopup and onPause dismiss it, and
	 * onPermissionGranted dismisses it too.
	 */
	EnhancedPopupWindow sharePopup;
	SwipeRefreshLayout swipeRefreshLayout;

	private SwipeRefreshController refreshHelper;
	private SocialSharingView headerView;
	private WeatherManager weatherLoader;
	/**
	 * Rebuilt on every populate or reload, so it always wraps the current adapter and trip ID. The
	 * type matches the scheme.
	 */
	private DailyPlanManager planManager;
	/**
	 * Non-null only while the empty-trip footer is attached to the list.
	 */
	private View emptyFooterView;

	
	protected abstract int getListLayoutId();

	protected abstract boolean canEditItem(ItineraryItem2 item);
	protected abstract void bindBottomPanel(View header);
	protected abstract void bindHeader(View header);

	/**
	 * Swipe refresh is turned off in landscape and on in every other orientation. It is applied
	 * once at setup and again on each configuration change.
	 */
	private void updateRefreshForOrientation(Configuration newConfig){
		// avoiding refresh when in collapsed mode
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			swipeRefreshLayout.setEnabled(false);
		} else {
			swipeRefreshLayout.setEnabled(true);
		}
	}
	
	private void updateActionBarTitle(Itinerary trip){
		tripTitle = trip.getInfo().getTripName();
		getRootActivity().getSupportActionBar().setTitle(tripTitle); 
	}
	
	/**
	 * The first argument goes into the download prefs ahead of the headers. The caller passes the
	 * off-channel URL there, and the trip ID follows as a later argument. The request is a JSON
	 * POST whose reply is parsed as an OffChannelResponse and delivered to onJsonResult.
	 */
	void sendOffChannelRequest(OffChannelRequest request, String tripId){
		ArrayList<Header> headers = new ArrayList<>();
		headers.add(new BasicHeader("ACCEPT", "application/json"));
		headers.add(new BasicHeader("Content-Type", "application/json"));
		SimpleJsonDownloaderPrefs prefs = SimpleJsonDownloaderPrefs.generateSimplePrefs(tripId,
                headers,
                new GenericJsonParser<>(request, OffChannelResponse.class),
                trip.getId(),
                "POST");

        // The progress dialog opened here is closed in onOffChannelResponse, so each request must
        // produce a response for the dialog to go away.
        getRootActivity().showProgress(null, getResources().getString(R.string.dialog_progress_wait_title), false);

		SimpleJsonDownloader.doDownload(prefs, getActivity(), this, true);
	}

	/**
	 * Shared between the radio-button listener and the Apply button. It holds the last chosen trip
	 * type: 0 is business, 1 is leisure.
	 */
	int tripTypeIndex;
	/**
	 * Does nothing when the trip lies outside its window at the sync-status date. Otherwise it
	 * shows a single-choice dialog preset to the trip's current purpose, and Apply sends the
	 * chosen type.
	 */
	final void showOffChannelDialog(){
		Date now = AppSettings.getInstance(getActivity()).getSyncStatus().currentDate();

		if (!trip.isOutsideWindow(now)) {
			String[] tripTypes; //Business and Leisure
			tripTypes  = new String[]{ getResources().getString(R.string.off_channel_business_type_value)
					,getResources().getString(R.string.off_channel_leisure_type_value)};
			TextView tv = new TextView(getActivity());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(getResources().getColor(R.color.t12));
			tv.setPadding(22, 25, 22, 25);
			tv.setLayoutParams(params);
			// With a purpose of 0 the business row is preselected and the message offers a change
			// to leisure. Any other purpose preselects leisure and offers business.
			if (trip.getInfo().getTripPurpose() == 0) {
				tv.setText(getResources().getString(R.string.off_channel_dialog_message_to_leisure));
				tripTypeIndex = 0;
			} else {
				tv.setText(getResources().getString(R.string.off_channel_dialog_message_to_business));
				tripTypeIndex = 1;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Only records the choice. Nothing is sent until Apply is pressed.
			builder.setSingleChoiceItems(tripTypes, tripTypeIndex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tripTypeIndex = which;
				}
			});
			builder.setTitle(getResources().getString(R.string.off_channel_trip_title));
			builder.setView(tv);
			builder.setPositiveButton(
					getResources().getString(R.string.apply),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reads tripTypeIndex when the button is pressed, so it sends the
							// latest radio selection, not the preset value.
							sendOffChannelRequest(new OffChannelRequest(tripTypeIndex),
									AppConstants.getInstance().getOffChannelUrl());
						}
						});
			builder.setNegativeButton(
					getResources().getString(R.string.dialog_button_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}
	
	/**
	 * Applies weather records to the adapter on the handler's thread. It runs the update at once
	 * when already on that looper and posts it otherwise. Nothing happens if no adapter exists
	 * yet.
	 */
	@Override
	public void onResult(int requestId, final RecordMap<WeatherRecord> records, boolean isError) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(getLogTag(), "Weather data received from request: " + requestId + ". Num of records: " + records.size());
		}
		Runnable weatherUpdateRunnable = new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					LinearLayout paneView = null;
					if(getView() != null){
						paneView = (LinearLayout)getView().findViewById(R.id.bottom_pane);
					}
					adapter.applyWeatherToItems(records);
				}
			}
		};
		
		if (getHandler().getLooper() == Looper.myLooper()) {
			weatherUpdateRunnable.run();
		} else {
			getHandler().post(weatherUpdateRunnable);
		}
	}

	/**
	 * Weather failures are not applied to the list. Only a RootActivityUpdateRunnable is posted.
	 */
	@Override
	public void onError(int requestId) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(getLogTag(), "Error in weather request: " + requestId);
		}
		getHandler().post(new RootActivityUpdateRunnable(this));
	}
	
	/**
	 * Upcoming trips are reloaded from TripRepository and past trips from PastTripsManager. The
	 * flag is passed on as updateHeader.
	 */
	public void refreshItinerary(boolean isRefresh) {
		if(scheme == 10) {
			reloadTripFromCache(isRefresh);
		} else if(scheme == 11) {
			reloadTripFromLocalStore(isRefresh);
		}
	}

	public int getScheme() {
		return scheme;
	}
	
	public void setScheme(int scheme) {
		this.scheme = scheme;
	}
	
	/**
	 * Order matters here. Swipe refresh must exist before the orientation rule touches it, and the
	 * trip must be loaded before the header is created. The header is attached before populateList
	 * sets the adapter, and weather is requested only after the adapter has cities.
	 */
	private void setupFromView(View v) {
		setupSwipeRefresh();
		updateRefreshForOrientation(getResources().getConfiguration());
		if(getArguments() != null) {
			tripId = getArguments().getString("id");
		}
		
		// On tablets with no ID in the arguments, the trip comes from the master TripFragment's
		// auto-open trip. This assumes the host is an ItineraryRootActivity.
		if (isTabletDevice()){
			if (tripId == null){
				ItineraryRootActivity hostActivity = (ItineraryRootActivity)getActivity();
				TripFragment tripFragment = (TripFragment)hostActivity.getMasterFragment();
				tripId = tripFragment.getAutoOpenTripId();
			}
		}
		
		if(tripId != null) {
			trip = loadTrip(tripId);
		}
		
		// Needs trip to be set already. With no trip, or one outside its window, no header view is
		// created.
		createTripHeader();
		lifecycleHelper.setListener(this);
		weatherLoader = new WeatherManager(AppSettings.getInstance(getActivity()));
		attachHeader();
		
		// The flight-status panel is shown only for upcoming trips when the user is not a gold
		// member.
		if (scheme == 10 && !AppSettings.getInstance(getActivity()).isGoldMember()) {
			setupFlightStatusPanel(v);
		}
		
		if (getArguments() != null) {
			tripTitle = getArguments().getString("trip_title");
		}
		
		populateList(v);
		
		setupTripViews(v);
		
		// Weather is requested only when the adapter found at least one location. Results come
		// back through onResult.
		if (adapter != null && adapter.getHasLocations()) {
			weatherLoader.requestWeather(adapter.getCityIds(), TOPIC_REQUEST_ID, this, false);
		}
		
		// summary of the trip's weather statistics
		if(trip != null) {
			// countDistinctCities returns one int that the adapter's highWord and lowWord split
			// into two counts. Both stay 0 when there is no adapter.
			String tripID = trip.getId();
			int numOfDepartureLocationsInWeather = 0;
			int numOfCachedInWeather;
			if(adapter != null) {
				int weatherCount = adapter.countDistinctCities();
				numOfDepartureLocationsInWeather = DailyPlanAdapter.highWord(weatherCount);
				numOfCachedInWeather = DailyPlanAdapter.lowWord(weatherCount);
			} else {
				numOfCachedInWeather = 0;
			}
			
			StringBuilder result = new StringBuilder("Itinerary ID:");
			if (tripID != null) {
				result.append(tripID);
			}
			result.append('|')
					.append(numOfDepartureLocationsInWeather)
					.append('|')
					.append(numOfCachedInWeather);
		}		
	}
	
	/**
	 * Clearing the adapter first makes populateList create a fresh DailyPlanAdapter and set it on
	 * the list, instead of replacing items in the old one.
	 */
	public void reloadTrip() {
		adapter = null;
		trip = loadTrip(tripId);
		if (trip != null && headerView != null) {
			headerView.setItinerary(trip);
		}
		populateList(getView());
		if (adapter != null && adapter.getHasLocations()) {
			weatherLoader.requestWeather(adapter.getCityIds(), TOPIC_REQUEST_ID, this, false);
		}
		
		// summary of the trip's weather statistics
		if(trip != null) {
			String tripID = trip.getId();
			int numOfCachedInWeather = 0;
			int numOfDepartureLocationsInWeather;
			if(adapter != null) {
				int weatherCount = adapter.countDistinctCities();
				numOfDepartureLocationsInWeather = DailyPlanAdapter.highWord(weatherCount);
				numOfCachedInWeather = DailyPlanAdapter.lowWord(weatherCount);
			} else {
				numOfDepartureLocationsInWeather = 0;
			}
			
			StringBuilder result = new StringBuilder("Itinerary ID:");
			if (tripID != null) {
				result.append(tripID);
			}
			result.append('|')
					.append(numOfDepartureLocationsInWeather)
					.append('|')
					.append(numOfCachedInWeather);
		}
	}
	
	/**
	 * bindHeader is always called. The bottom panel is bound only for a loaded trip that is
	 * unassigned.
	 */
	private void setupTripViews(View v) {
		bindHeader(v);
		setupShareButton(v);
		if(trip != null   && trip.isUnassigned()) {
			bindBottomPanel(v);
		}
	}
	
	/**
	 * The share button gets its click handler and a share prompt only when a trip is loaded and
	 * the layout contains the button.
	 */
	private void setupShareButton(View view) {
		if (trip != null) {
			View sendEmailButton = view.findViewById(R.id.btn_share_by_email);
			if (sendEmailButton != null) {
				sendEmailButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MiscNotificationsManager.getInstance().openItinerary(getActivity(), trip);
						PageTracker.trackPage(getFragmentTag(), (LocalApplication) getActivity().getApplication(),
								"ShareTrip");							
					}
				});
				
				showSharePopup(sendEmailButton);
			}
		}
	}
	
	/**
	 * Any earlier prompt is dismissed first, so at most one is open.
	 */
	private void showSharePopup(View anchorView) {
		if (sharePopup != null) {
			sharePopup.dismiss();
		}
		
		// The prompt is built only when the anchor is visible and the notifications manager says
		// this trip should be prompted. Tablets use a top popup and phones a bottom popup.
		if (anchorView != null && anchorView.getVisibility() == View.VISIBLE && MiscNotificationsManager.getInstance().shouldPromptShareTrip(getActivity(), trip)) {
			if (isTabletDevice()) {
				sharePopup = MiscNotificationsManager.getInstance().createTopPopup(getActivity(), getString(R.string.share_trip_popup_text_itinerary));
			} else {
				sharePopup = MiscNotificationsManager.getInstance().createBottomPopup(getActivity(), getString(R.string.share_trip_popup_text_itinerary));
			}
			
			// Tapping the prompt asks for contacts permission. Its result arrives in
			// onPermissionGranted or onPermissionDenied.
			sharePopup.getContentView().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					requestContactsPermission();
				}
			});
			// Any dismissal counts as the trip having been shared, so the prompt is not offered
			// again for it.
			sharePopup.setListener(new com.welderel.ui.PopupDismissListener() {
				@Override
				public void onDismissed() {
					MiscNotificationsManager.getInstance().markTripShared(trip);
				}
			});
			// Shown after a 100 ms delay so the anchor can be laid out first.
			anchorView.postDelayed(new Runnable() {
				public void run() {
					// The fragment may have been detached during the delay. In that case the popup
					// is never shown.
					if (getActivity() == null) {
						return;
					}
					
					if (isTabletDevice()) {
						sharePopup.showAt(anchorView);
					} else {
						sharePopup.showAt(anchorView);
					}
				}
			}, 100);
		}
	}

	/**
	 * Reports the grant, marks the trip shared and closes any open prompt, then opens the
	 * itinerary share flow and records the page.
	 */
	@Override
	public void onPermissionGranted() {

		String event = ReportingConstants.events.click.toString();
		String module = ReportingConstants.modules.dailyPlan.toString();
		String view = ReportingConstants.views.dailyPlan.toString();
		String permission = ReportingConstantsPermissions.elements.permissionGranted.toString();
		
		getRootActivity().reportEvent(event, module, view, permission, "contacts");
		if (sharePopup != null) {
			MiscNotificationsManager.getInstance().markTripShared(trip);
			sharePopup.dismiss();
		}
		MiscNotificationsManager.getInstance().openItinerary(getActivity(), trip);
		PageTracker.trackPage(getFragmentTag(), (LocalApplication) getActivity().getApplication(), "ShareTrip Itinerary");		
	}
	
	@Override
	public void onPermissionDenied() {
		String event = ReportingConstants.events.click.toString();
		String module = ReportingConstants.modules.dailyPlan.toString();
		String view = ReportingConstants.views.dailyPlan.toString();
		String permissionGranted = ReportingConstantsPermissions.elements.permissionDenied.toString();
		getRootActivity().reportEvent(event, module, view, permissionGranted, "contacts");
	}
	
	/**
	 * Built at most once. Later calls keep the existing view even if the trip has changed.
	 */
	private void createTripHeader() {
		if (headerView == null) {
			Date ifiTestDate = AppSettings.getInstance(getActivity()).getSyncStatus().currentDate();
			// The window test uses the sync-status date, not the device clock.
			if (trip != null && !trip.isOutsideWindow(ifiTestDate)){
				headerView = new SocialSharingView(getActivity(), trip);
			}
		}
	}
	
	/**
	 * Context menus are registered for every row. The header row is added only when ads are
	 * enabled and a header view exists.
	 */
	private void attachHeader() {
		registerForContextMenu(listView);
		listView.setCacheColorHint(0);
		
		// The header goes in before populateList calls setAdapter, the order ListView needs for
		// header rows.
		if (AppConstants.isAdsEnabled(getActivity())) {
			if (headerView != null){
				listView.addHeaderView(headerView);
			}
		}
	}
	
	/**
	 * The count check against 0 prevents adding the header a second time when the view switches
	 * back to an upcoming trip.
	 */
	private void addHeaderIfMissing() {
		if (AppConstants.isAdsEnabled(getActivity()) && headerView != null && listView.getHeaderViewsCount() == 0) {
			listView.addHeaderView(headerView);
		}
	}
	
	private void removeHeaderIfPresent() {
		// Removes the header only when exactly one header is present, the one this class adds.
		if (AppConstants.isAdsEnabled(getActivity()) && headerView != null && listView.getHeaderViewsCount() == 1) {
			listView.removeHeaderView(headerView);
		}
	}
	
	/**
	 * Used when a past trip has not been loaded yet. It finds the trip by ID in PastTripsManager's
	 * cached list so the title can be shown while a sync runs.
	 */
	private void findCachedTrip() {
		PastTripsManager ptm = PastTripsManager.getInstance(AppContext.getContext());
		String requestedTripId = this.tripId;
		Itinerary targetTrip = null;
		if (ptm.hasAllTrips()) {
			List<Itinerary> trips = ptm.getAllTrips();
			if (trips != null) {
				for (Itinerary trip : trips) {
					// Takes the first trip with a matching non-null ID. If nothing matches, the
					// title is left unchanged.
					if (trip != null && trip.getId() != null && trip.getId().equals(requestedTripId)) {
						targetTrip = trip;
						break;
					}
				}
			}
		}
		
		// Tablets do not set the action-bar title from here.
		if (targetTrip != null && !isTabletDevice()) {
			updateActionBarTitle(targetTrip);
		}
	}
	
	/**
	 * Selects the last disabled row whose start date is already in the past, using the local
	 * calendar's current time.
	 */
	private void scrollToActiveItem() {
		DebugLog.logDebug(getLogTag(), "Scrolling to the active item");
		Date now = DateUtils.getLocalCalendarInstance().getTime();
		int count = adapter.getCount();
		int activeIndex = -1;
		// the last disabled row whose date has already passed
		for (int i = 0; i < count; i++) {
			// Only disabled rows are considered, and because the loop does not stop early, the
			// last match wins.
			if (!adapter.isEnabled(i)) {
				Date rowDate = adapter.getItemAt(i).getStartDate();
				if (rowDate != null && now.after(rowDate)) {
					activeIndex = i;
				}
			}
		}
		if (activeIndex >= 0) {
			int selectedPosition = listView.getSelectedItemPosition();
			// Converts the adapter index to a ListView position. With one header, adapter row 4
			// becomes list position 5.
			int position = activeIndex + listView.getHeaderViewsCount();
			// setSelection is skipped when that row is already selected or the position falls
			// outside the list.
			if ((selectedPosition == -1 || selectedPosition != position) && position >= 0 && position < listView.getCount()) {
				listView.setSelection(position);
			}
		}
	}
	
	/**
	 * The argument is true when the list has rows. The old footer is always removed first, and the
	 * empty-trip footer is added back only for an empty list.
	 */
	protected void setEmptyFooterVisible(boolean canSeeEmptyFooter){
		if (emptyFooterView != null){
			// remove when footer visibility status changes
			listView.removeFooterView(emptyFooterView);
			emptyFooterView = null;
		}
		
		if (!canSeeEmptyFooter){
			// not showing trips.... add the empty footer
			emptyFooterView = getActivity().getLayoutInflater().inflate(R.layout.empty_trip, null);
			// Added as non-selectable, so taps on it reach no click handler.
			listView.addFooterView(emptyFooterView, null, false);
		}
	}
	
	/**
	 * Does nothing for a scheme other than 10 or 11.
	 */
	protected void populateList(View view) {
		if (scheme == 10) {
			populateFromServer();
		} else if (scheme == 11) {
			populateFromLocalStore(view);
		}
	}
	
	/**
	 * Rebuilds upcoming rows. It reuses the current adapter when the list already has one, and
	 * otherwise creates an adapter and sets the empty footer before attaching it.
	 */
	protected void populateFromServer() {
		if (trip != null) {
			// Restores the header that the past-trip path may have removed.
			addHeaderIfMissing();
			if (headerView != null) {
				headerView.setVisibility(View.VISIBLE);
			}
			List<ItineraryRowModel> items = ItineraryCardBuilder.buildUpcomingItems(
					getActivity(), this.lifecycleHelper, trip.getItems(), trip.getId(), null, trip.getEntries(), trip);
			// The empty footer is only set up when a new adapter is created. Reusing the old
			// adapter leaves the footer as it was.
			if (adapter != null && listView.getAdapter() != null) {
				adapter.setItems(items, true);
			} else {
				adapter = new DailyPlanAdapter(getActivity(), items);
				setEmptyFooterVisible(items.size() != 0);
				listView.setAdapter(adapter);
			}
			// Built after the adapter exists because it wraps that adapter.
			planManager = new DailyPlanManager(adapter, trip.getId());
			adapter.notifyDataSetChanged();
			
			if (!isTabletDevice())
				updateActionBarTitle(trip);
			
			// Runs after the adapter is filled, because it reads the adapter's rows and dates.
			if (!isTabletDevice())
				scrollToActiveItem();
			
			String action = getArguments() != null ? getArguments().getString("action") : null;
			// Handles a deep link to one item. The action is removed from the arguments so a later
			// populate does not open the item again.
			if ("app_actions.action.VIEW_ITINERARY_ITEM".equals(action)) {
				if (getArguments() != null) {
					getArguments().remove("action"); // indicate we've handled properly
				}
				String itemId = getArguments().getString("item_id");
				if (itemId != null) {
					int position = -1;
					for (int i =0 ; i < adapter.getCount(); i++) {
						ItineraryRowModel row = adapter.getItemAt(i);
						// Rows are matched by comparing item_id with each row's subtitle. The
						// first match wins.
						if (itemId.equals(row.getItemSubtitle())) {
							position = i;
							break;
						}
					}
					// No match at all leaves the list as it is.
					if (position >= 0) {
						showItemDetails(position);
					}
				}
			}
		}
	}
	
	/**
	 * With a trip loaded, it builds past-trip rows the same way the server path builds upcoming
	 * ones. With no trip, it shows the cached title and a loading message and asks for a sync.
	 */
	protected void populateFromLocalStore(View view) {
		if (trip != null) {
			// Past trips are shown without the sharing header.
			removeHeaderIfPresent();
			List<ItineraryRowModel> items = ItineraryCardBuilder.buildPastItems(
					getActivity(), this.lifecycleHelper, trip.getItems(), trip.getId(), null, trip.getEntries(), trip);
			if (adapter != null && listView.getAdapter() != null) {
				adapter.setItems(items, true);
			} else {
				adapter = new DailyPlanAdapter(getActivity(), items);
				setEmptyFooterVisible(items.size() != 0);
				listView.setAdapter(adapter);
			}
			planManager = new PastTripsDailyPlanManager(adapter, trip.getId());
			adapter.notifyDataSetChanged();
			
			if (!isTabletDevice())
				updateActionBarTitle(trip);
		} else {
			// reloadTripFromLocalStore later hides the loading message and binds the trip views
			// once the synced trip arrives.
			findCachedTrip();
			if (view != null) {
				setLoadingVisible(true, view);
			}
			requestRefresh();
		}
	}
	
	/**
	 * Backs out of the screen when the current trip can no longer be found in TripRepository.
	 */
	public void reloadTripFromCache(boolean updateHeader) {
		DebugLog.logInfo(getLogTag(), "~~ update list");
		if(getActivity() == null) return;
		getActivity().closeContextMenu();
		// The ID is taken from the trip already loaded, not from tripId. With no trip loaded it is
		// null and the screen closes.
		String tripsId = getCurrentTripId();
		Itinerary trip = tripsId == null ? null : TripRepository.findTrip(tripsId);
		if(trip == null) {
			DebugLog.logDebug(getLogTag(), "Can't find trip to display. exiting fragment");
			// Returns right after going back, so the adapter and weather are not touched.
			getActivity().onBackPressed();
		} else {
			
			if (!isTabletDevice())
				updateActionBarTitle(trip);
			final List<ItineraryRowModel> items = ItineraryCardBuilder.buildUpcomingItems(getActivity(),
					this.lifecycleHelper, trip.getItems(), trip.getId(), null, trip.getEntries(), trip);
			// In this path the empty footer is updated before the items are replaced, both when
			// the adapter is reused and when it is new.
			if(adapter != null && listView.getAdapter() != null) {
				setEmptyFooterVisible(items.size() != 0);
				adapter.setItems(items, true);
			} else {
				adapter = new DailyPlanAdapter(getActivity(), items);
				setEmptyFooterVisible(items.size() != 0);
				listView.setAdapter(adapter);
			}
			planManager = new DailyPlanManager(adapter, trip.getId());

			adapter.notifyDataSetChanged();
			// Cities are recomputed after the data-set change, so getCityIds sees the new rows.
			adapter.updateCities();
			// Only replaced after the new rows are in place. Until then getCurrentTripId still
			// returns the old trip's ID.
			this.trip = trip;
			if(adapter != null && adapter.getHasLocations()) {
				weatherLoader.requestWeather(adapter.getCityIds(), TOPIC_REQUEST_ID, this, false);
			}
			if(updateHeader && headerView != null) {
				headerView.setItinerary(this.trip);
			}
		}
	}
	
	/**
	 * Runs only if a trip was already loaded or can be loaded now. It then re-reads the trip from
	 * PastTripsManager by tripId.
	 */
	private void reloadTripFromLocalStore(boolean updateHeader) {
		DebugLog.logInfo(getLogTag(), "~~ update list");
		getActivity().closeContextMenu();
		// When neither holds, the call returns with no change and the loading message stays.
		if (this.trip != null || loadTrip(tripId) != null) {
			Itinerary trip = PastTripsManager.getInstance(AppContext.getContext()).getTrip(tripId);
			if (trip == null) {
				// A missing trip closes the screen only on a refresh that updates the header.
				// After stale trips are cleared, going back leaves this screen.
				if (updateHeader) {
					PastTripsManager.getInstance(AppContext.getContext()).removeStaleTrips();
					getActivity().onBackPressed();
				}
			} else {
				if (!isTabletDevice())
					updateActionBarTitle(trip);
				List<ItineraryRowModel> items = ItineraryCardBuilder.buildPastItems(getActivity(),
						this.lifecycleHelper, trip.getItems(), trip.getId(), null, trip.getEntries(), trip);
				if(adapter != null && listView.getAdapter() != null) {
					setEmptyFooterVisible(items.size() != 0);
					adapter.setItems(items, true);
				} else {
					adapter = new DailyPlanAdapter(getActivity(), items);
					setEmptyFooterVisible(items.size() != 0);
					listView.setAdapter(adapter);
				}
				planManager = new PastTripsDailyPlanManager(adapter, trip.getId());
				adapter.notifyDataSetChanged();
				// The first trip to arrive also binds the header, share button and bottom panel
				// that setupFromView skipped while trip was null.
				if (this.trip == null && trip != null) {
					this.trip = trip;
					setupTripViews(getView());
				} else {
					this.trip = trip;
				}
				// Hides the loading message that populateFromLocalStore showed.
				if (getView() != null) {
					setLoadingVisible(false, getView());
				}
			}
		}
	}
	
	/**
	 * Returns null for an unknown scheme, or for a past trip that PastTripsManager does not hold.
	 */
	private Itinerary loadTrip(String id) {
		Itinerary trip = null;
		if (scheme == 10) {
			trip = TripRepository.findTrip(id);
		} else if (scheme == 11) {
			PastTripsManager mgr = PastTripsManager.getInstance(getActivity());
			// The hasTrips check comes first, so getTrip is only asked for an ID the manager
			// holds.
			if (mgr.hasTrips(id)) {
				trip = mgr.getTrip(id);
			}
		}
		return trip;
	}
	
	/**
	 * Reads from the adapter that ListView reports, whose positions count header rows. Returns
	 * null for a missing list or adapter, or when the position is out of range.
	 */
	private Object getAdapterItem(int position) {
		if (listView != null) {
			ListAdapter ladapter = listView.getAdapter();
			if (ladapter != null) {
				int count = ladapter.getCount();
				if (position >= 0 && position < count) {
					return ladapter.getItem(position);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Takes a raw ListView position. Header rows and footer views are not row models, so they give
	 * null.
	 */
	private ItineraryRowModel getPlanItemAtRaw(int index) {
		Object listItem = getAdapterItem(index);
		return listItem instanceof ItineraryRowModel ? (ItineraryRowModel)listItem : null;
	}

	/**
	 * Removes header rows from a raw position. With one header, raw position 3 becomes adapter
	 * index 2. Without a list the position is returned as is.
	 */
	int toListPosition(int adapterPostion) {
		if (null != listView) {
			return adapterPostion - listView.getHeaderViewsCount();
		}

		return adapterPostion;
	}

    private Object getListItem(int position) {
        return getAdapterItem(position);
    }
	
	/**
	 * Returns the row model at the given list position, or null if there is none.
	 * @param index 
	 *  list position of the row
	 */
	ItineraryRowModel getPlanItemAt(int index) {
		Object listItem = getListItem(index);
		return listItem instanceof ItineraryRowModel ? (ItineraryRowModel)listItem : null;
	}
	
	/**
	 * Takes an adapter index, not a raw ListView position. Out-of-range indexes and a missing
	 * adapter are ignored.
	 */
	protected void showItemDetails(int index) {
		if(adapter == null) return;
		
		// The index must be between 0 and count - 1 inclusive.
		if (index < 0 || index > adapter.getCount() - 1) return;
		planManager.showDetails(index);
		if (getArguments() != null && getArguments().containsKey("item_id") && getArguments().containsKey("OPEN_FROM")) {
			getArguments().remove("OPEN_FROM");
		}
		
		Intent intent = new Intent(getActivity(), ItemViewRootActivity.class);
		intent.putExtra("trip_id_key", trip.getId());
		// The extra named selected_item_position_key carries the item's ID, while the index itself
		// goes under selected_item_raw_position_key.
		intent.putExtra("selected_item_position_key", planManager.getItemWithIndex(index).getId());
		intent.putExtra("selected_item_raw_position_key", index);
		startActivity(intent);
	}
	
	
	/**
	 * The layout must contain the flight_status_panel_inTrip and flight_status views. The arrow
	 * view is optional.
	 */
	protected void setupFlightStatusPanel(View header) {
		LinearLayout flightPanel = (LinearLayout)header.findViewById(R.id.flight_status_panel_inTrip);
		flightPanel.setVisibility(View.VISIBLE);
		View flightArrow = header.findViewById(R.id.flight_status_arrow);
		if (flightArrow != null) {
			flightArrow.setVisibility(View.VISIBLE);
		}
		TextView flightStatus = (TextView)header.findViewById(R.id.flight_status);
		flightStatus.setText(R.string.daily_plan_trip_not_monitored);
		// Tapping the panel runs GoGoldClickListener with this fragment.
		flightPanel.setOnClickListener(new GoGoldClickListener(this));
	}
	
	private void setLoadingVisible(boolean visible, View frame) {
		View loading = frame.findViewById(R.id.loading_message_view);
		if (visible) {
			loading.setVisibility(View.VISIBLE);
		} else {
			loading.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens the web page for adding an item of the given type. Types 1, 2, 3, 5 and 6 map to car,
	 * flight, hotel, meeting and transport. Any other type does nothing.
	 */
	public void addItemOfType(int itemType){
		if (!NetworkUtils.checkNetworkShortToast()) return;
		
		StringBuilder buffer = new StringBuilder(AppConstants.getInstance().getBaseUrl());
		String itemTypeStringId = "";
		String medium = "";
		String linkValue = "/trips/trip/";
        buffer.append(linkValue);

		// linkValue holds the URL path until now. From here on it is reused as the page-tracking
		// label.
		switch(itemType) {
		case 2:
			itemTypeStringId = getString(R.string.menu_add_flight);
			medium = "flight";
			linkValue = "AddNewFlight";
			break;
		case 3:
			itemTypeStringId = getString(R.string.menu_add_hotel);
			medium = "hotel";
			linkValue = "AddNewHotel";
			break;
		case 1:
			medium = "car";
			itemTypeStringId = getString(R.string.menu_add_car);
			linkValue = "AddNewCar";
			break;
		case 5:
			medium = "meeting";
			itemTypeStringId = getString(R.string.menu_add_meeting);
			linkValue = "AddNewMeeting";
			break;
		case 6:
			medium = "transport";
			itemTypeStringId = getString(R.string.menu_add_transportation);
			linkValue = "AddNewTransport";
			break;
		default:
            // A null buffer marks the type as unknown, so no page is opened or tracked.
            buffer = null;	// invalid item type
			break;
		}
		
		if (buffer != null) {
			buffer.append(medium);
			// Type 3 for trip T1 gives base + /trips/trip/hotel/add.ahtml?tripId=T1&, and
			// RequestHeaders then appends the language parameters.
			buffer.append("/add.ahtml?tripId=")
			      .append(trip.getId())
                  .append('&');
            RequestHeaders.appendLangTo(getActivity(), buffer);
            openWebPage(buffer.toString(), itemTypeStringId);
                        
            PageTracker.trackPage(getFragmentTag(),
            		(LocalApplication) getActivity().getApplication(), linkValue);
		}		
	}
	

	/**
	 * Opens the itinerary share flow directly, with no permission prompt.
	 */
	public void shareTrip(){
		MiscNotificationsManager.getInstance().openItinerary(getActivity(), trip);	// send the mail
		PageTracker.trackPage(getFragmentTag(),
        		(LocalApplication) getActivity().getApplication(), "ShareTrip Itinerary");
	}
	
	/**
	 * Needs a network connection. It opens base + /trips/trip/edit.ahtml?tripId=ID& with language
	 * parameters appended, then tracks EditTrip.
	 */
	public void editTrip() {		
		if (!NetworkUtils.checkNetworkShortToast()) return;
		StringBuilder buffer = new StringBuilder(AppConstants.getInstance().getBaseUrl());
		String title = "";
		String linkValue = "/trips/trip/";
		String tripid = trip.getId();
		buffer.append(linkValue);
        buffer.append("edit.ahtml?tripId=");
        buffer.append(tripid).append('&');
        RequestHeaders.appendLangTo(getActivity(), buffer);		
		title = getString(R.string.menu_edit_trip);
		linkValue = "EditTrip";
		openWebPage(buffer.toString(), title);
        
		PageTracker.trackPage(getFragmentTag(),
				(LocalApplication) getActivity().getApplication(), linkValue);
	}
	
	/**
	 * Passes the trip ID and, when TripRepository has a location with a city ID, that city as
	 * currentCity.
	 */
	public void showWeatherForecast() {
		if(trip != null) {
			DebugLog.logDebug(getLogTag(), "Showing weather for: " + trip.getInfo().getName());
			Bundle bundleLocal = new Bundle();
			bundleLocal.putString("trip_id_key", trip.getId());
			Location location = TripRepository.getLocation(trip.getId());
			if (location != null && location.getCityId() != null) {
				bundleLocal.putString("currentCity", location.getCityId());
			}
			Intent intent = new Intent(getActivity(), WeatherForecastRootActivity.class);
			intent.putExtras(bundleLocal);
            startActivity(intent);
		}
	}
	
    /**
     * Kindle devices use the device's map intent in trip-map mode and are skipped if that intent
     * is null. Other devices open TripMapActivityImpl. Both send the trip ID as id.
     */
    public void openTripMap(){
		
		if(trip != null){
			AmazonDevice aDevice = AmazonDevice.getInstance();
			if(aDevice.isKindle(getActivity())){
                Intent intent = aDevice.getMapIntent(getActivity());
                if(intent != null){
					intent.putExtra("kindle_map_mode_key", IKindleMapActivity.MapMode.TRIP_MAP);
					intent.putExtra("id",trip.getId());
                    startActivity(intent);
                }
			}
			else{
				Bundle bundle = new Bundle();
				bundle.putString("id", trip.getId());
				
				Intent intent = new Intent(getActivity(),TripMapActivityImpl.class);
				intent.putExtras(bundle);
				startActivity(intent);	
			}
		}
	}
	
	/**
	 * Unlike the other title updates, this one is not limited to phones.
	 */
	public void refreshTitle(){
		if(trip != null){
			updateActionBarTitle(trip);
		}
	}

	/**
	 * Takes an adapter index. It needs a network connection, an adapter and an index within range
	 * before asking the plan manager for the item.
	 */
	private void editPlanItem(int arrayIndex) {
		if (!NetworkUtils.checkNetworkShortToast()) return;
		if(adapter == null) return;
		
		if (arrayIndex >= 0 && arrayIndex <= adapter.getCount() - 1) {
			ItineraryItem2 item = planManager.getItemWithIndex(arrayIndex);
			if (item != null) {
				openEditItemPage(item);
			}
		}
	}

	/**
	 * Uses the same type codes as addItemOfType. For flight item 9 on trip T1 the URL is base +
	 * /trips/trip/flight/edit.ahtml?tripId=T1&itemId=9& plus language parameters, and the page is
	 * tracked as EditFlight.
	 */
	protected void openEditItemPage(ItineraryItem2 item) {
		if (item != null) {
			String title = "";
			String linkValue = "";
			StringBuilder builder = new StringBuilder(AppConstants.getInstance().getBaseUrl());
			builder.append("/trips/trip/");
			title = getString(R.string.menu_edit_trip);
			// With a type not listed, no path segment is added, the title stays the edit-trip
			// string and the tracking label is empty.
			switch (item.getItemType()) {
			case 2:
				title = getString(R.string.menu_edit_flight_details);
				linkValue = "flight";
				builder.append(linkValue);
				linkValue = "EditFlight";
				break;
			case 1:
				title = getString(R.string.menu_edit_car_details);
				linkValue = "car";
				builder.append(linkValue);
				linkValue = "EditCar";
				break;
			case 3:
				title = getString(R.string.menu_edit_hotel_details);
				linkValue = "hotel";
				builder.append(linkValue);
				linkValue = "EditHotel";
				break;
			case 5:
				title = getString(R.string.menu_edit_meeting_details);
				linkValue = "meeting";
				builder.append(linkValue);
				linkValue = "EditMeeting";
				break;
			case 6:
				title = getString(R.string.menu_edit_transportation_details);
				linkValue = "transport";
				builder.append(linkValue);
				linkValue = "EditTrain";
				break;
			default:
				break;
			}
			if (builder != null) {
				builder.append("/edit.ahtml?tripId=")
						.append(trip.getId())
						.append("&itemId=")
						.append(item.getId())
						.append('&');
                RequestHeaders.appendLangTo(getActivity(), builder);
				String urlValue = builder.toString();
				openWebPage(urlValue, title);

				PageTracker.trackPage(getFragmentTag(),
						(LocalApplication) getActivity().getApplication(), linkValue);
			}
		}
    }

	/**
	 * Subclasses can override this to change how every add and edit page is opened.
	 */
	protected void openWebPage(String urlValue, String title) {
		WebviewRootActivity.startTripWebview(getActivity(), urlValue, title, 0, true);
	}

    /**
     * Request code 12321. The grant or denial comes back to this fragment as the
     * PermissionListener. The show event is reported with no permission element.
     */
    final void requestContactsPermission(){
        String event = ReportingConstants.events.show.toString();
        String module = ReportingConstants.modules.dailyPlan.toString();
        String view = ReportingConstants.views.dailyPlan.toString();
        String permission = null;

        getRootActivity().requestPermission("android.permission.READ_CONTACTS",
                12321, this);

        getRootActivity().reportEvent(event, module, view, permission, "contacts");
    }
	
	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}
	
	/**
	 * Comes from the loaded trip, not from the tripId field. Returns null while no trip is loaded.
	 */
	protected final String getCurrentTripId() {
		Itinerary current = trip;
		return current == null ? null : current.getId();
	}
	
	/**
	 * The header gets the result first, then the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (headerView != null) {
			headerView.onActivityResult(requestCode, resultCode, data);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps swipe refresh in line with the new orientation.
		updateRefreshForOrientation(newConfig);
	}


	@Override
	protected int getViewLayoutId() {
		return getListLayoutId();
	}
	
	/**
	 * Invalidation is posted to the handler, so the list is never redrawn from inside the
	 * selection callback.
	 */
	@Override
	public void onIndexSelected(int paneHintCode) {
		getHandler().post(new InvalidateListRunnable(this));
	}
	
	/**
	 * Every branch converts the raw menu position with toListPosition before using it. The
	 * superclass result is always what is returned.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.action_get_directions:
			planManager.showDirections(toListPosition(info.position), getActivity());
			PageTracker.trackPage(getFragmentTag(),
					(LocalApplication) getActivity().getApplication(), "ContextGetDirections");
			break;
		
		case R.id.action_view_flight_details:
		case R.id.action_view_hotel_details:
		case R.id.action_view_car_details:
		case R.id.action_view_meeting_details:
		case R.id.action_view_train_details:
			showItemDetails(toListPosition(info.position));
			PageTracker.trackPage(getFragmentTag(),
					(LocalApplication) getActivity().getApplication(), "ContextItemDetail");
			break;
			
		case R.id.action_edit_flight_details:
		case R.id.action_edit_hotel_details:
		case R.id.action_edit_car_details:
		case R.id.action_edit_meeting_details:
		case R.id.action_edit_train_details:
			editPlanItem(toListPosition(info.position));
			break;
		}
		
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Creates the unit-preference helper here because setupFromView and the build calls use it.
	 * With no arguments the scheme defaults to 10. With arguments that lack scheme_key,
	 * Bundle.getInt gives 0, which no scheme branch handles.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifecycleHelper = new UnitPreferenceListener(getActivity(), getActivity());
		if(getArguments() != null) {
			scheme = getArguments().getInt("scheme_key");
		} else {
			scheme = 10;
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		DebugLog.logDebug(getLogTag(), "Context menu created");
		// This is the raw ListView position, so header rows are counted. The row model is looked
		// up with it unshifted; the plan item, as in onContextItemSelected, with toListPosition.
		int index = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		ItineraryItem2 item = planManager.getItemWithIndex(toListPosition(index));
		
		ItineraryRowModel model = getPlanItemAtRaw(index);
				
		this.getActivity().getMenuInflater().inflate(R.menu.menu_context_daily_plan, menu);
		
		// When the pressed row is not a row model, such as a header, the menu is inflated with no
		// entries made visible here.
		if (null != model) {
			menu.setHeaderTitle(model.getLabel(0));
			boolean unassigned = trip.isUnassigned();
			boolean canEdit = canEditItem(item);
			// The view entry for the type is always shown. The edit entry is shown only when the
			// trip is not unassigned and the subclass allows editing the item.
			switch(model.getItemNumber()) {
			case 2:
				menu.findItem(R.id.action_view_flight_details).setVisible(true);
				if (!unassigned && canEdit) {
					menu.findItem(R.id.action_edit_flight_details).setVisible(true);
				}
				break;
				
			case 3:
				menu.findItem(R.id.action_view_hotel_details).setVisible(true);
				if (!unassigned && canEdit) {
					menu.findItem(R.id.action_edit_hotel_details).setVisible(true);
				}
				break;
				
			case 1:
				menu.findItem(R.id.action_view_car_details).setVisible(true);
				if (!unassigned && canEdit) {
					menu.findItem(R.id.action_edit_car_details).setVisible(true);
				}
				break;

			case 5:
				menu.findItem(R.id.action_view_meeting_details).setVisible(true);
				if (!unassigned && canEdit) {
					menu.findItem(R.id.action_edit_meeting_details).setVisible(true);
				}
				break;
				
			case 6:
				menu.findItem(R.id.action_view_train_details).setVisible(true);
				if (!unassigned && canEdit) {
					menu.findItem(R.id.action_edit_train_details).setVisible(true);
				}
				break;
			
			// For types 7, 8 and 9 the method returns before get-directions is made visible.
			case 7:
			case 8:
			case 9:
				return;
			
			// Booking rows offer details only, with no edit entry.
			case 10:
				menu.findItem(R.id.action_view_booking_details).setVisible(true);
				break;
			}
			
			// Reached for every row type except 7, 8 and 9, including types the switch does not
			// list.
			menu.findItem(R.id.action_get_directions).setVisible(true);
		}
	}

	@Override
	protected void init() {
	}
	
	/**
	 * Row taps go to DailyPlanItemClickListener and scrolling to ScrollEnableListener, both
	 * holding this fragment.
	 */
	@Override
	protected void initListeners() {		
		listView.setOnItemClickListener(new DailyPlanItemClickListener(this));
		listView.setOnScrollListener(new ScrollEnableListener(this));
	}
	
	/**
	 * Both views must be found before setupFromView runs, because it uses them right away.
	 */
	@Override
	protected void getViewReferences(View v) {
		listView = (ListView)v.findViewById(R.id.list_view);
		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.daily_plan_swipe_refresh_layout);
		setupFromView(v);
		
	}

	/**
	 * The daily-plan menu is returned only when the arguments set no_menu_inflation_key to true.
	 * Otherwise 0 is returned.
	 */
	@Override
	protected int getMenuLayoutId() {
		boolean shouldInflateMenu = getArguments() != null && getArguments().getBoolean("no_menu_inflation_key");
		return shouldInflateMenu ? R.menu.menu_daily_plan : 0;
	}
	
	/**
	 * Releases the unit-preference helper and the sharing header before the superclass destroys
	 * the fragment.
	 */
	@Override
	public void onDestroy() {
		if (lifecycleHelper != null) {
			lifecycleHelper.dispose();
		}
		if(headerView != null) {
			headerView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		weatherLoader.isRunning(TOPIC_REQUEST_ID);
	}

	/**
	 * Leaving the screen with a prompt open counts as the trip having been shared.
	 */
	@Override
	public void onPause() {
		if (sharePopup != null) {
			MiscNotificationsManager.getInstance().markTripShared(trip);
			sharePopup.dismiss();
		}
		if (headerView != null){
			headerView.onPause();
		}
		super.onPause();
	}
	

	/**
	 * The unit-preference helper is refreshed on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if (headerView != null){
			headerView.onResume();
		}
		
		lifecycleHelper.refresh();
	}

	

	/**
	 * Returns true unconditionally.
	 */
	@Override
	public boolean isRunning() {
		return true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * SwipeRefreshController runs the refresh. It calls back through PollingListener, which leads
	 * to requestRefresh.
	 */
	@Override
	public void onRefresh() {
		refreshHelper.startRefresh();
	}
	
	/**
	 * Must run before anything calls onRefresh or stopRefreshing, since both use refreshHelper.
	 */
	protected void setupSwipeRefresh(){
		refreshHelper = new SwipeRefreshController(getHandler(), swipeRefreshLayout, this);
		swipeRefreshLayout.setOnRefreshListener(this);
		Resources res = getResources();
		swipeRefreshLayout.setColorSchemeColors(
				res.getColor(R.color.swipe_refresh_seq1),
				res.getColor(R.color.swipe_refresh_seq2),
				res.getColor(R.color.swipe_refresh_seq3)
		);
	}
	
	@Override
	public void onPollingRequested() {
		requestRefresh();
	}
	
	/**
	 * Without a network only the short toast from the check appears. Upcoming trips trigger a full
	 * manual sync, while past trips sync just this tripId.
	 */
	public void requestRefresh(){
		if(!NetworkUtils.checkNetworkShortToast()) return;
		
		if (scheme == 10) {
			PollingService.requestManualSync(AppContext.getContext());
		} else if (scheme == 11) {
			PastTripsManager.getInstance(AppContext.getContext()).requestSync(tripId);
		}
	}

	/**
	 * Every JSON result here is cast to OffChannelResponse, because sendOffChannelRequest is the
	 * only download this class starts.
	 */
	@Override
	public void onJsonResult(BaseJsonResponse response, boolean isFromCache) {
		onOffChannelResponse((OffChannelResponse)response, isFromCache);
	}
	
	/**
	 * A status code of 200000 counts as success. The progress dialog is always closed on the
	 * handler, and only a success starts a manual sync and redraws the list.
	 */
	public void onOffChannelResponse(OffChannelResponse response, boolean isFromCache) {
		final boolean refresh = response.header.statusCode == 200000;
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				getRootActivity().dismissProgressDialog(true, false);
				if (refresh){
					PollingService.requestManualSync(AppContext.getContext());
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	/**
	 * The stopping counterpart to onRefresh, and it needs setupSwipeRefresh to have run.
	 */
	public void stopRefreshing(){
		refreshHelper.stopRefresh();
	}


}
