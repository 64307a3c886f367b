/*
 * Shows the items of one trip in a swipeable pager, with previous/next navigation, per-type edit
 * menu entries, pull-to-refresh and runtime permission prompts. onCreate gets a DailyPlanManager,
 * reusing the last instance or building one from the trip found in TripRepository. init then loads
 * the display items and titles, builds the ItemPagerAdapter and jumps to the item named in the
 * fragment arguments. Between onStart and onStop a broadcast receiver listens for sync status, and
 * when a sync reports changes it stops the refresh spinner and reloads the pager. Subclasses
 * decide through canEditItem which items get edit entries; off tablets the fragment wires
 * navigation and action buttons, on tablets it resizes the borders around the pager by
 * orientation.
 */
package com.welderel.ui.fragments.itemview;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galletix.reporting.ReportingConstants;
import com.galletix.reporting.ReportingConstantsPermissions;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.utils.AppConstants;
import com.welderel.AppContext;
import com.welderel.BitFlags;
import com.welderel.DailyPlanManager;
import com.welderel.LocalApplication;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.SettingsWrapperActivity;
import com.welderel.TripActivity;
import com.welderel.TripRepository;
import com.welderel.UnitPreferenceListener;
import com.welderel.lifecycle.PermissionListener;
import com.welderel.ui.DailyPlanAdapter;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.activities.singlepane.ItemViewRootActivity;
import com.welderel.ui.customviews.PollingListener;
import com.welderel.ui.customviews.SwipeRefreshController;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.MiscNotificationsManager;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.PageTracker;
import com.welderel.utils.RequestHeaders;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemViewRootFragment extends RootFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PermissionListener, PollingListener {
    /**
     * Display items, indexed by pager position; reloadItems replaces the list and rebuilds titles
     * from it with ItemViewUiUtils.getItemTitles.
     */
    protected List<ItineraryItem2> items;
    List<String> titles;
    protected ViewPager pager;
    /**
     * Created in setupPager before init's empty check, so it exists once init has run; onResume
     * calls notifyDataSetChanged on it without a null check.
     */
    protected ItemPagerAdapter pagerAdapter;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton directionsButton;
    /**
     * Set in onCreate; getDataManager fetches it again if it is still null.
     */
    private SettingsManager dataManager;
    private ImageView shareButton;
    /**
     * Null when there is no last instance and the trip cannot be found; reloadItems then keeps the
     * current items or an empty list.
     */
    private DailyPlanManager dailyPlanManager;
    /**
     * leftBorder, centerPane and rightBorder are looked up only on tablets and stay null
     * otherwise; centerPane is the pager itself.
     */
    private View leftBorder;
    private View centerPane;
    private View rightBorder;

    SwipeRefreshLayout swipeRefresh;
    /**
     * Created in setupSwipeRefresh; onRefresh starts it and ItemViewReceiver stops it when a sync
     * reports changes.
     */
    SwipeRefreshController swipeRefreshHelper;

    /**
     * Non-null exactly while registered, from onStart to onStop, so a second onStart does not
     * register twice.
     */
    private BroadcastReceiver syncReceiver;

    /**
     * Static, so the last requested permission kind is shared by every instance. onPermissionGranted and
     * onPermissionDenied read it to pick the action to run and the name to report.
     */
    private static int permissionRequest = -1;

    /**
     * The two values stored in permissionRequest to tell the permission callbacks which request
     * was made.
     */
    private final static int LOCATION_PERMISSIONS_REQUIRED = 1;
    private final static int CONTACTS_PERMISSIONS_REQUIRED = 2;

    /**
     * Gates the edit menu entries in onCreateOptionsMenu; the trip must also be active for any
     * entry to show.
     */
    public abstract boolean canEditItem(ItineraryItem2 item);

    protected ItemViewRootActivity getItemViewActivity() {
        return (ItemViewRootActivity) getActivity();
    }

    /**
     * Dims prev at the first position and next at the last to alpha 0.5, and restores full alpha
     * elsewhere. Example: with 3 items, position 2 gives prev 1.0 and next 0.5; with a single item
     * both are dimmed. Tablets have no such buttons, so nothing happens there.
     */
    void updateNavButtons(int position) {
        if (!isTabletDevice()) {
            if (position == 0) {
                com.nineoldandroids.view.ViewHelper.setAlpha(prevButton, 0.5f);
            } else if (position - 1 >= 0) {
                com.nineoldandroids.view.ViewHelper.setAlpha(prevButton, 1.0f);
            }
            if (position == items.size() - 1) {
                com.nineoldandroids.view.ViewHelper.setAlpha(nextButton, 0.5f);
            } else if (position + 1 < items.size()) {
                com.nineoldandroids.view.ViewHelper.setAlpha(nextButton, 1.0f);
            }
        }
    }

    /**
     * Starts a manual sync only when the NetworkUtils check passes; used by onPollingRequested and
     * by RefreshRunnable.
     */
    public void pollIfConnected() {
        if (NetworkUtils.checkNetworkShortToast())
            PollingService.requestManualSync(AppContext.getContext());
    }

    /**
     * Width 0 with a weight lets the LinearLayout split the width by weight. In landscape 19 + 62
     * + 19 gives the pager 62% of the row; in portrait the borders get weight 0 and the pager
     * takes all of it. Any other orientation value leaves the layout as it is.
     */
    private void applyTabletLayout(Configuration config) {
        if (isTabletDevice()) {
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                centerPane.setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 62.f));
                leftBorder.setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 19.f));
                rightBorder.setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 19.f));
            } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                centerPane.setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 100.f));
                leftBorder.setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 0f));
                rightBorder.setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 0f));
            }
        }
    }

    /**
     * INVISIBLE keeps the directions button's space, so the row does not shift when an item is
     * current. The share button is always shown, and each call attaches new listeners.
     */
    void setupActionButtons(ItineraryItem2 item) {
        if (item.isCurrent(dataManager.getSyncStatus())) {
            directionsButton.setVisibility(View.INVISIBLE);
        } else {
            directionsButton.setVisibility(View.VISIBLE);
            directionsButton.setOnClickListener(new DirectionsClickListener(this));
        }
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new RefreshClickListener(this));
    }

    /**
     * Expects the builder to already hold the base URL, "/trips/trip/" and the type segment.
     * Example: base + "/trips/trip/flight" becomes base +
     * "/trips/trip/flight/edit.ahtml?tripId=T&itemId=I&" followed by the language parameters. The
     * item is the one at the pager's current page; a null builder does nothing.
     */
    private void openEditor(StringBuilder stringBuilder, String tagPart,
                            String title) {
        if (stringBuilder != null) {
            ItineraryItem2 item = items.get(pager
                    .getCurrentItem());
            stringBuilder.append("/edit.ahtml?tripId=").append(getItemViewActivity().getTripId())
                    .append("&itemId=").append(item.getId()).append('&');
            RequestHeaders.appendLangTo(getActivity(), stringBuilder);
            ItemViewUiUtils.openWebview(getActivity(), stringBuilder.toString(), title);
            PageTracker.trackPage(getClass().getSimpleName(), ((LocalApplication) getActivity().getApplication()), tagPart);
        }
    }

    /**
     * Returns the index in items whose id matches the id in the arguments, or -1 if there are no
     * arguments or no match. The raw position is used to pick between duplicates: if an earlier
     * raw daily-plan item has the same id, the first display match is skipped. Example: display
     * ids [A, B, A] with an earlier raw A means i=0 clears the flag and i=2 is returned. The flag
     * is boolean, so at most one match is skipped. Each display item is assumed to have a non-null
     * id.
     */
    private int getSelectedItemPosition() {
        int selectedItemPosition = -1;
        String selectedItemId;
        int selectedItemRawPosition = -1;
        boolean shouldSkipThisItem = false;
        if (getArguments() != null) {
            selectedItemId = getArguments().getString("selected_item_position_key");
            selectedItemRawPosition = getArguments().getInt("selected_item_raw_position_key", -1);
            if (selectedItemRawPosition != -1 && dailyPlanManager != null) {
                ArrayList<ItineraryItem2> dailyPlanRawItems = dailyPlanManager.getAllItems();
                // An earlier raw item with the same id means the selected one is a later duplicate
                for (int i = 0; i < selectedItemRawPosition; i++) {
                    if (dailyPlanRawItems.get(i) != null) {
                        String rawItemId = dailyPlanRawItems.get(i).getId();
                        if (rawItemId != null && rawItemId.equals(selectedItemId))
                            shouldSkipThisItem = true;
                    }
                }
            }

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId().equals(selectedItemId)) {
                    if (shouldSkipThisItem)
                        shouldSkipThisItem = false;
                    else
                        return i;
                }

            }
        }
        return selectedItemPosition;
    }

    /**
     * Titles are rebuilt on every call so they stay in step with the item list.
     */
    private void reloadItems() {
        if (dailyPlanManager != null) {
            items = dailyPlanManager.getDisplayItemsForItemViewNavigation();
        } else if (items == null) {
            items = new ArrayList<ItineraryItem2>();
        }
        titles = ItemViewUiUtils.getItemTitles(getActivity(), items);
    }

    /**
     * Finishes the host activity when no items remain; otherwise it creates the adapter if it is
     * missing, or updates it in place.
     */
    protected void reloadPager() {
        reloadItems();
        if (items.size() > 0) {
            reloadItems();
            if (pagerAdapter == null) {
                pagerAdapter = new ItemPagerAdapter(this,
                        this.getChildFragmentManager(), items.size());
                pager.setAdapter(pagerAdapter);
            } else {
                // The new count must be set before notifyDataSetChanged so the pager sees the
                // right number of pages.
                pagerAdapter.setPageCount(items.size());
                pagerAdapter.notifyDataSetChanged();
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * Prefers the shared last DailyPlanManager instance. Otherwise it builds one from the trip's
     * upcoming cards, and it returns null when the trip id from the activity matches no trip. It
     * runs in onCreate, so the activity must already know its trip id.
     */
    private DailyPlanManager createDailyPlanManager() {
        DailyPlanManager lastInstance = DailyPlanManager.getLastInstance();
        if (lastInstance == null) {
            Itinerary trip = TripRepository.findTrip(getItemViewActivity().getTripId());
            if (trip != null) {
                DailyPlanAdapter adapter = new DailyPlanAdapter(
                        getActivity(),
                        ItineraryCardBuilder.buildUpcomingItems(getActivity(), new UnitPreferenceListener(getActivity(), AppContext.getContext()), trip.getItems(),
                                trip.getId(), null, trip.getEntries(), trip
                        )
                );
                lastInstance = new DailyPlanManager(adapter, getItemViewActivity().getTripId());
            }
        }
        return lastInstance;
    }

    /**
     * The PageChangeListener is attached only here; reloadPager reuses the adapter and this
     * listener.
     */
    private void setupPager() {
        pagerAdapter = new ItemPagerAdapter(this,
                this.getChildFragmentManager(), items.size());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Bounded at the last index, so on the last item nothing moves and nothing is tracked; the
     * move is animated.
     */
    private void goToNextItem() {
        if (pager.getCurrentItem() < items.size() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            PageTracker.trackPage(getClass().getSimpleName(), ((LocalApplication) getActivity().getApplication()), "NextItem");
        }
    }

    /**
     * Bounded at index 0, mirroring goToNextItem.
     */
    private void goToPreviousItem() {
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            PageTracker.trackPage(getClass().getSimpleName(), ((LocalApplication) getActivity().getApplication()), "PrevItem");
        }
    }

    /**
     * The broadcast permission means only senders holding it reach this receiver, and callbacks
     * run on the fragment's handler. Requesting the sync status right after registering lets the
     * receiver get an update at once instead of waiting for the next sync.
     */
    private void registerSyncReceiver() {
        if (syncReceiver == null) {
            syncReceiver = new ItemViewReceiver(this);
            IntentFilter filter = new IntentFilter(
                    "app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION");
            getActivity().registerReceiver(syncReceiver, filter,
                    AppConstants.getGeneralPermission(getActivity()), getHandler());
            PollingService.requestSyncStatus(getActivity());
        }
    }

    /**
     * Clearing the field lets the next onStart register a fresh receiver.
     */
    private void unregisterSyncReceiver() {
        if (syncReceiver != null) {
            IntentUtils.unregisterReceiverSafely(getActivity(), syncReceiver);
            syncReceiver = null;
        }
    }

    /**
     * permissionRequest is set before the request so onPermissionGranted and onPermissionDenied know what was asked.
     * Both permission requests use request code 12321.
     */
    final void requestContactsPermission() {
        permissionRequest = CONTACTS_PERMISSIONS_REQUIRED;
        getRootActivity().requestPermission(Manifest.permission.READ_CONTACTS, 12321, this);
        getRootActivity().reportEvent(ReportingConstants.events.show.toString(),
                ReportingConstants.modules.itemDetails.toString(),
                ReportingConstants.views.itemDetails.toString(), null,
                "contacts");
    }

    final void requestLocationPermission() {
        permissionRequest = LOCATION_PERMISSIONS_REQUIRED;
        getRootActivity().requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, 12321, this);
        getRootActivity().reportEvent(ReportingConstants.events.show.toString(),
                ReportingConstants.modules.itemDetails.toString(),
                ReportingConstants.views.itemDetails.toString(), null,
                "location");
    }

    @Override
    public void onPollingRequested() {
        pollIfConnected();
    }

    @Override
    public boolean isRunning() {
        return true;
    }

    @Override
    protected int getMenuLayoutId() {
        return R.menu.menu_item_view;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_item_view_root;
    }

    @Override
    protected void getViewReferences(View contentView) {
        pager = (ViewPager) contentView.findViewById(R.id.item_view_pager);
        if (!isTabletDevice()) {
            prevButton = (ImageButton) contentView.findViewById(R.id.prev_button);
            nextButton = (ImageButton) contentView.findViewById(R.id.next_button);
            directionsButton = (ImageButton) contentView.findViewById(R.id.get_directions_button);
            shareButton = (ImageView) contentView.findViewById(R.id.btn_share_by_email);
        } else {
            leftBorder = contentView.findViewById(R.id.left_border);
            rightBorder = contentView.findViewById(R.id.right_border);
            centerPane = pager;

            applyTabletLayout(getResources().getConfiguration());
        }
        swipeRefresh = (SwipeRefreshLayout) contentView.findViewById(R.id.item_view_swipe_refresh_layout);
    }

    @Override
    protected void init() {
        setupSwipeRefresh();

        reloadItems();
        setupPager();
        if (items.isEmpty()) {
            getActivity().finish();
            return;
        }
        int position = getSelectedItemPosition();
        if (position != -1) {
            pager.setCurrentItem(position, false);
            updateNavButtons(position);
        }

        // The title and action buttons are set here only when the selected position is 0; any
        // other result, including -1, leaves them untouched in this method.
        if (position == 0) {
            getActionBar().setTitle(titles.get(0));
            if (!isTabletDevice()) {
                setupActionButtons(items.get(0));
            }

        }

    }

    /**
     * Needs swipeRefresh from getViewReferences, so it must run after the views are looked up; the
     * fragment is passed as the controller's listener.
     */
    protected void setupSwipeRefresh() {
        swipeRefreshHelper = new SwipeRefreshController(getHandler(), swipeRefresh, this);
        swipeRefresh.setOnRefreshListener(this);
        Resources res = getResources();
        swipeRefresh.setColorSchemeColors(res.getColor(R.color.swipe_refresh_seq1),
                res.getColor(R.color.swipe_refresh_seq2),
                res.getColor(R.color.swipe_refresh_seq3));
    }

    @Override
    protected void initListeners() {
        // Tablets have no prev and next buttons, so no listeners are attached there.
        if (!isTabletDevice()) {
            prevButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(prevButton)) {
            goToPreviousItem();
        } else if (v.equals(nextButton)) {
            goToNextItem();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        applyTabletLayout(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = SettingsManager.getInstance(getActivity());
        dailyPlanManager = createDailyPlanManager();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.setQwertyMode(true);
        if (pager != null && !items.isEmpty()) {
            ItineraryItem2 item = items.get(pager
                    .getCurrentItem());
            if (item != null) {
                if (!TripRepository.isTripInactive(getItemViewActivity().getTripId())) {
                    if (canEditItem(item)) {
                        switch (item.getItemType()) {
                            case 2: {
                                menu.findItem(R.id.action_edit_flight_details).setVisible(true);
                            }
                            break;
                            case 3: {
                                menu.findItem(R.id.action_edit_hotel_details).setVisible(true);
                            }
                            break;
                            case 1: {
                                menu.findItem(R.id.action_edit_car_details).setVisible(true);
                            }
                            break;
                            case 5: {
                                menu.findItem(R.id.action_edit_meeting_details).setVisible(true);
                            }
                            break;
                            case 6: {
                                menu.findItem(R.id.action_edit_transportation_details).setVisible(true);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The edit URL is the web base plus "/trips/trip/" plus a type segment, and openEditor adds
     * the rest. Get directions only requests location permission, and the action itself runs in
     * onPermissionGranted. Every path ends by returning super's result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ItineraryItem2 itineraryItem;

        StringBuilder stringBuilder = new StringBuilder(AppConstants.getCurrentEnvironment().getBaseUrl());
        stringBuilder.append("/trips/trip/");

        // Read for every menu id, so the pager must already hold at least one item when a menu
        // item is selected.
        itineraryItem = items.get(pager
                .getCurrentItem());
        switch (item.getItemId()) {
            case R.id.action_edit_flight_details:
                openEditor(stringBuilder.append("flight"), "EditFlight",
                        getString(R.string.menu_edit_flight_details));
                break;

            case R.id.action_edit_car_details:
                openEditor(stringBuilder.append("car"), "EditCar",
                        getString(R.string.menu_edit_car_details));
                break;

            case R.id.action_edit_hotel_details:
                openEditor(stringBuilder.append("hotel"), "EditHotel",
                        getString(R.string.menu_edit_hotel_details));
                break;

            case R.id.action_edit_meeting_details:
                openEditor(stringBuilder.append("meeting"), "EditMeeting",
                        getString(R.string.menu_edit_meeting_details));
                break;
            case R.id.action_get_directions:
                requestLocationPermission();

                break;

            case R.id.action_share:
                MiscNotificationsManager.getInstance().openItemDetails(getActivity(), itineraryItem, false);
                PageTracker.trackPage(getClass().getSimpleName(), ((LocalApplication) getActivity().getApplication()), "ShareTrip Item");
                break;

            case R.id.action_settings:
                // A Class object is Serializable, so the target activity class can travel as an
                // intent extra.
                Intent intent = new Intent(getActivity(), SettingsWrapperActivity.class);
                intent.putExtra("EXTRA_TARGET_ACTIVITY_NAME", TripActivity.class);
                startActivity(intent);
                PageTracker.trackPage(getClass().getSimpleName(), ((LocalApplication) getActivity().getApplication()), "MenuSettings");
                break;
            case R.id.action_edit_transportation_details:
                openEditor(stringBuilder.append("transport"), "EditTrain",
                        getString(R.string.menu_edit_transportation_details));
                break;
            case R.id.action_alternate_flights:
                if (itineraryItem != null
                        && itineraryItem instanceof FlightType) {
                    ItemViewUiUtils.openFlightSchedules(getActivity(),
                            (FlightType) itineraryItem);
                }
                break;

            case R.id.action_previous:
                goToPreviousItem();
                break;

            case R.id.action_next:
                goToNextItem();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (pager != null && !items.isEmpty()) {
            ItineraryItem2 item = items.get(pager
                    .getCurrentItem());
            if(item.isCurrent(dataManager.getSyncStatus())){
                MenuItem menuItem = menu.findItem(R.id.item_view_navigation_menu_get_directions);
                if (menuItem != null) {
                    menuItem.setVisible(false);
                }
            }
            if (menu.findItem(R.id.action_alternate_flights) != null) {
                menu.findItem(R.id.action_alternate_flights).setVisible(
                        item != null && item.getItemType() == 2);
            }
            if (menu.findItem(R.id.action_share) != null) {
                if(item == null || item.isCurrent(dataManager.getSyncStatus())){
                    menu.findItem(R.id.action_share).setVisible(true);
                }else{
                    menu.findItem(R.id.action_share).setVisible(true);
                }
            }

        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRefresh() {
        swipeRefreshHelper.startRefresh();
    }


    @Override
    public void onResume() {
        super.onResume();
        pagerAdapter.notifyDataSetChanged();

    }

    @Override
    public void onStart() {
        registerSyncReceiver();
        super.onStart();
    }

    @Override
    public void onPermissionGranted() {
        String permission = "";
        switch (permissionRequest) {
            case LOCATION_PERMISSIONS_REQUIRED:
                permission = "location";

                DailyPlanManager.getLastInstance().showDirections(items.get(pager.getCurrentItem()), getActivity());
                break;
            case CONTACTS_PERMISSIONS_REQUIRED:
                permission = "contacts";
                MiscNotificationsManager.getInstance().openItemDetails(getActivity(), items.get(pager.getCurrentItem()), false);
                PageTracker.trackPage(getClass().getSimpleName(), ((LocalApplication) getActivity().getApplication()), "ShareTrip Item");
                break;
            default:
                break;

        }
        getRootActivity().reportEvent(ReportingConstants.events.click.toString(),
                ReportingConstants.modules.itemDetails.toString(),
                ReportingConstants.views.itemDetails.toString(),
                ReportingConstantsPermissions.elements.permissionGranted.toString(), permission);


    }

    @Override
    public void onPermissionDenied() {
        String permission = "";
        switch (permissionRequest) {
            case LOCATION_PERMISSIONS_REQUIRED:
                permission = "location";
                break;
            case CONTACTS_PERMISSIONS_REQUIRED:
                permission = "contacts";
                break;
            default:
                break;

        }
        getRootActivity().reportEvent(ReportingConstants.events.click.toString(),
                ReportingConstants.modules.itemDetails.toString(),
                ReportingConstants.views.itemDetails.toString(),
                ReportingConstantsPermissions.elements.permissionDenied.toString(), permission);


    }

    @Override
    public void onStop() {
        unregisterSyncReceiver();
        super.onStop();
    }

    /**
     * Lazily fetches the manager so callers get it even before onCreate has run.
     */
    public SettingsManager getDataManager() {
        if (dataManager == null) {
            dataManager = SettingsManager.getInstance(getActivity());
        }
        return dataManager;
    }

    /**
     * Holds a reference to the fragment; one instance is created in registerSyncReceiver and
     * dropped in unregisterSyncReceiver.
     */
    public static class ItemViewReceiver extends BroadcastReceiver {

        final ItemViewRootFragment fragment;

        protected ItemViewReceiver(
                ItemViewRootFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                BitFlags flags = PollingService.parseChangesIntent(intent);
                // It acts only when the parsed flags have flag 1 set and flag 4 clear; any other
                // broadcast leaves the spinner running.
                if (flags != null && !flags.isFlag4Set() &&
                        flags.isFlag1Set()) {
                    fragment.swipeRefreshHelper.stopRefresh();
                    Itinerary itinerary = TripRepository.findTrip(fragment.getItemViewActivity().getTripId());
                    // The pager reloads only if the trip still exists, and reloadPager may finish
                    // the activity when no items remain.
                    if (itinerary != null) {
                        fragment.reloadPager();
                        DebugLog.logDebug(fragment.getLogTag(), "Update item views in pager");
                    }
                }
            }
        }

    }
}
