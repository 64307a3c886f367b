/*
 * Shows one trip's itinerary as a list of day-plan rows, built from the trip found by the "id"
 * argument and rebuilt by refreshList when sync or preference changes arrive. A sync broadcast
 * receiver, the syncActive and needsUpdate flags and doResume decide together whether the list
 * reloads at once or on the next resume, and they drive the action-bar refresh animation. Menu,
 * context-menu and footer actions open detail, edit and add pages as web views, the trip map, the
 * weather screen or directions, and track each screen. Layout and footer behaviour come from a
 * lazily loaded DailyPlanActivity$ClassVariant, and weather results for the listed cities are
 * handled on the handler's thread.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.SocialProfile;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateUtils2;
import com.galletix.weather.RecordMap;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.welderel.base.BaseFragment;
import com.welderel.base.MainActivity;
import com.welderel.maps.IKindleMapActivity;
import com.welderel.rest.OffChannelRequest;
import com.welderel.rest.OffChannelResponse;
import com.welderel.ui.DailyPlanAdapter;
import com.welderel.ui.EnhancedPopupWindow;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.ItineraryRowModel;
import com.welderel.ui.PopupStateCallback;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.ui.activities.singlepane.TripMapActivityImpl;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.MiscNotificationsManager;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.amazon.AmazonDevice;
import com.welderel.utils.json.SimpleJsonDownloader;
import com.welderel.utils.json.SimpleJsonDownloader.SimpleJsonDownloaderListener;
import com.welderel.utils.json.SimpleJsonDownloaderPrefs;
import com.welderel.utils.json.networkobj.BaseJsonResponse;
import com.welderel.utils.json.parser.GenericJsonParser;
import com.welderel.utils.variant.VariantLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Acts as the weather result listener, as the index-selection listener registered on syncHelper,
 * and as the listener for the off-channel JSON request, whose responses arrive in onJsonResult.
 */
public class DailyPlanActivity extends BaseRightFragment implements com.galletix.weather.WeatherResultListener, IndexSelectionListener, PopupStateCallback, SimpleJsonDownloader.SimpleJsonDownloaderListener {
    protected static final String logTag = DailyPlanActivity.class.getSimpleName();
    /**
     * Request codes accepted by openAddItem; any other value makes it open nothing.
     */
    public static final int OPTION_ADD_FLIGHT = 112;
    public static final int OPTION_ADD_HOTEL = 109;
    public static final int OPTION_ADD_CAR = 110;
    public static final int OPTION_ADD_TRANSPORT = 111;
    public static final int OPTION_ADD_MEETING = 108;

    /**
     * Bundle keys under which onSaveInstanceState stores the friends list bytes and their refresh
     * time.
     */
    private static final String SI_FRIENDS_LIST_REFRESH = "com.welderel.current_app.DailyPlanActivity.LAST_FRIENDS_LIST_REFRESH";
    private static final String SI_FRIENDS_LIST = "com.welderel.current_app.DailyPlanActivity.FRIENDS_LIST";
    protected DailyPlanAdapter adapter;
    protected ListView listView;
    protected DailyPlanManager dailyPlanManager;
    private MenuItem refreshItem;
    protected com.galletix.schemas.itinerary.Itinerary trip;

    /**
     * Bound to the looper of the thread that constructs the fragment. Weather results, refresh
     * runnables and the sync receiver's onReceive all run through it.
     */
    protected Handler handler = new Handler();
    protected UnitPreferenceListener syncHelper;
    /**
     * True from onCreate until onDestroy; refreshList does nothing while it is false.
     */
    protected boolean attached = false;
    String title = "";
    private BroadcastReceiver syncReceiver;
    private WeatherManager weatherLoader;
    /**
     * Set while a sync runs (by refreshTrip and the sync receiver) and cleared when it finishes.
     * isRefreshing returns it, so it decides whether the refresh animation may stop.
     */
    protected boolean syncActive;
    /**
     * Set by the sync receiver when a finished sync arrives while the fragment is hidden; doResume
     * consumes it.
     */
    protected boolean needsUpdate;
    /**
     * Marks that the trip could not be found; exitFragment then sends the trip-deleted broadcast
     * on tablets.
     */
    protected boolean exitRequested = false;

    private com.welderel.share.SocialSharingView headerView;
    /**
     * Set by onActivityResult; while it is false, onPause reloads the trip from the arguments.
     */
    private boolean resultReceived = false;

    private ArrayList<SocialProfile> friends;
    private long friendsRefreshTime;
    /**
     * The empty-trip footer currently in the list, kept so that setEmptyFooter can remove it
     * before adding another.
     */
    private View footerView;
    /**
     * Cached by getVariant; read it through that method rather than directly.
     */
    private DailyPlanActivity$ClassVariant variant;
    /**
     * At most one share prompt exists at a time, because showSharePopup dismisses the previous one
     * before creating another.
     */
    EnhancedPopupWindow sharePopup;
    /**
     * Index preselected in the trip-purpose dialog. It is kept in a field and reaches the dialog
     * listeners through this fragment.
     */
    int selectedChoice;

    private void disableFooter() {
        getVariant().disableFooterButtons(this);
    }

    /**
     * Kindle devices get the device-specific map intent with the trip map mode, and nothing opens
     * if no intent is returned. Other devices open TripMapActivityImpl. Both pass the trip id
     * under "id", and a null trip does nothing.
     */
    private void openTripMap() {
        if (trip != null) {
            AmazonDevice amazonDevice = AmazonDevice.getInstance();
            BaseActivity activity = getBaseActivity();
            if (amazonDevice.isKindle(activity)) {
                Intent intent = amazonDevice.getMapIntent(activity);
                if (intent != null) {
                    intent.putExtra("kindle_map_mode_key", IKindleMapActivity.MapMode.TRIP_MAP);
                    intent.putExtra("id", trip.getId());
                    startActivity(intent);
                }
            } else {
                Bundle b = new Bundle();
                b.putString("id", trip.getId());
                Intent i = new Intent(getBaseActivity(), TripMapActivityImpl.class);
                i.putExtras(b);
                getBaseActivity().startActivity(i);
            }

        }
    }

    /**
     * Opens the forecast screen with the trip under "tripID". The stored location's city id is
     * added as "currentCity" only when both the location and its city id exist.
     */
    private void openWeather() {
        if (trip != null) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "Showing weather for: " + trip.getInfo().getTripName());
            }
            Bundle b = new Bundle();
            b.putString("tripID", trip.getId());
            Location dp = TripRepository.getLocation(trip.getId());
            if (dp != null && dp.getCityId() != null) {
                b.putString("currentCity", dp.getCityId());
            }
            Intent i = new Intent(getActivity(), WeatherForecastRootActivity.class);
            i.putExtras(b);
            getActivity().startActivity(i);
        }
    }

    /**
     * Registers at most once, because the field is set after registration and cleared by
     * unregisterSyncReceiver. Senders must hold the app's general permission, and onReceive runs
     * on handler's thread. The status request comes after registration, so a broadcast sent in
     * reply can already be received.
     */
    private void registerSyncReceiver() {
        if (syncReceiver == null) {
            BroadcastReceiver receiver = createSyncReceiver();
            IntentFilter filter = createSyncFilter();
            getBaseActivity().registerReceiver(receiver, filter, AppConstants.getGeneralPermission(getBaseActivity()), handler);
            syncReceiver = receiver;
            PollingService.requestSyncStatus(getBaseActivity());
        }
    }

    /**
     * Nulls the field so that a later onResume can register a fresh receiver.
     */
    private void unregisterSyncReceiver() {
        if (syncReceiver != null) {
            IntentUtils.unregisterReceiverSafely(getBaseActivity(), syncReceiver);
            syncReceiver = null;
        }
    }

    final ListView getListView() {
        return listView;
    }

    /**
     * Builds the sharing header only for trips that isOutsideWindow reports as inside the window
     * at the sync status's current date. Otherwise headerView stays null and no list header is
     * added.
     */
    private void initHeaderView() {
        Date now = AppSettings.getInstance(getBaseActivity()).getSyncStatus().currentDate();

        if (trip != null && !trip.isOutsideWindow(now)) {
            headerView = new com.welderel.share.SocialSharingView(getActivity(), this.trip);
        }
    }

    /**
     * Requires a non-null trip, and does nothing for trips outside the window at the sync status's
     * current date. The choices are business at index 0 and leisure at index 1. A purpose of 0
     * preselects index 0 and any other value preselects index 1, and the message text is chosen
     * together with it. Apply and cancel are handled by listeners that receive this fragment.
     */
    final void showOffChannelDialog() {
        Date now = AppSettings.getInstance(getBaseActivity()).getSyncStatus().currentDate();
        if (!this.trip.isOutsideWindow(now)) {
            String bizTypeValueString = getResources().getString(R.string.off_channel_business_type_value);
            String leiTypeValueString = getResources().getString(R.string.off_channel_leisure_type_value);


            TextView tv = new TextView(getBaseActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(getResources().getColor(R.color.t12));
            // setPadding takes raw pixels, so this padding does not scale with screen density.
            tv.setPadding(22, 25, 22, 25);
            tv.setLayoutParams(params);

            int purpose = this.trip.getInfo().getTripPurpose();

            if (purpose == 0) {
                tv.setText(getResources().getString(R.string.off_channel_dialog_message_to_leisure));
                selectedChoice = 0;
            } else {
                tv.setText(getResources().getString(R.string.off_channel_dialog_message_to_business));
                selectedChoice = 1;
            }

            AlertDialog.Builder purposeDialog
                    = new AlertDialog.Builder(
                    getActivity());

            purposeDialog.setSingleChoiceItems(new CharSequence[]{bizTypeValueString, leiTypeValueString}, selectedChoice, new ItineraryDialogOptionListener(this));

            purposeDialog.setTitle(getResources().getString(R.string.off_channel_trip_title));
            purposeDialog.setView(tv);
            purposeDialog.setPositiveButton(
                            getResources().getString(R.string.apply),
                            new PurposeDialogConfirmListener(this));

            purposeDialog.setNegativeButton(
                    getResources().getString(R.string.dialog_button_cancel),
                    new DismissDialogListener(this));

            AlertDialog dialog = purposeDialog.create();
            dialog.show();
        }
    }

    /**
     * Posts offChannelRequest as JSON to offChannelUrl, with the trip id passed into the
     * downloader prefs, and shows a progress dialog before starting. The response comes back
     * through onJsonResult, which casts it to OffChannelResponse.
     */
    void sendOffChannelRequest(Context context, OffChannelRequest offChannelRequest, String offChannelUrl) {

        ArrayList<Header> offChannelRequestHeaders = new ArrayList<>();
        offChannelRequestHeaders.add(new BasicHeader("ACCEPT", "application/json"));
        offChannelRequestHeaders.add(new BasicHeader("Content-Type", "application/json"));

        SimpleJsonDownloaderPrefs prefs = SimpleJsonDownloaderPrefs.generateSimplePrefs(
                offChannelUrl,
                offChannelRequestHeaders,
                new GenericJsonParser<>(
                        offChannelRequest,
                        OffChannelResponse.class
                ),
                this.trip.getId(),
                "POST"
        );
        getBaseActivity().showProgress(null, getResources().getString(R.string.dialog_progress_wait_title), false);
        SimpleJsonDownloader.doDownload(prefs, getActivity(), this, true);
    }

    /**
     * Menu ids match onContextItemSelected: 101 views details, 114 edits and 102 gets directions.
     * The edit entry is added only when the trip is assigned and the variant says the item is
     * editable. Row types 7, 8 and 9 return with only the header title set. Every other type,
     * including 10 and unlisted ones, falls through to the directions entry.
     */
    private void buildContextMenu(ContextMenu menu, ItineraryRowModel rowModel, ItineraryItem2 selectedObject) {
        menu.setHeaderTitle(rowModel.getLabel(0));
        boolean unassigned = trip.isUnassigned();
        boolean canEdit = canEditItem(selectedObject);

        switch (rowModel.getItemNumber()) {
            case 6:
                menu.add(Menu.NONE, 101, 0, R.string.text_view_transport_details);
                if (!unassigned && canEdit) {
                    menu.add(Menu.NONE, 114, 0, R.string.menu_edit_transportation_details);
                }
                break;
            case 5:
                menu.add(Menu.NONE, 101, 0, R.string.text_view_meeting_details);
                if (!unassigned && canEdit) {
                    menu.add(Menu.NONE, 114, 0, R.string.menu_edit_meeting_details);
                }
                break;
            case 2:
                menu.add(Menu.NONE, 101, 0, R.string.text_view_flight_details);
                if (!unassigned && canEdit) {
                    menu.add(Menu.NONE, 114, 0, R.string.menu_edit_flight_details);
                }
                break;
            case 3:
                menu.add(Menu.NONE, 101, 0, R.string.text_view_hotel_details);
                if (!unassigned && canEdit) {
                    menu.add(Menu.NONE, 114, 0, R.string.menu_edit_hotel_details);
                }
                break;
            case 1:
                menu.add(Menu.NONE, 101, 0, R.string.text_view_rental_details);
                if (!unassigned && canEdit) {
                    menu.add(Menu.NONE, 114, 0, R.string.menu_edit_car_details);
                }
                break;
            case 10:
                menu.add(Menu.NONE, 101, 0, R.string.text_view_booking_details);
                break;
            case 7:
            case 8:
            case 9:
                return;
        }

        menu.add(Menu.NONE, 102, 0, R.string.text_get_directions);
    }

    /**
     * Context-menu positions count list header views, but adapter positions do not. With one
     * sharing header, raw position 3 becomes adapter position 2. Without a list view the position
     * is returned unchanged.
     */
    private int toAdapterPosition(int rawPos) {
        ListView lv = getListView();
        return lv != null ? rawPos - lv.getHeaderViewsCount() : rawPos;
    }

    private void showDirections(int position) {
        dailyPlanManager.showDirections(position, getBaseActivity());
    }

    /**
     * Proceeds only when the network check passes and the position lies in 0..count-1. It then
     * opens the edit page for the item that dailyPlanManager maps to that position.
     */
    private void editItem(int position) {
        if (NetworkUtils.checkNetworkShortToast()) {
            if (adapter != null && position >= 0 && position <= adapter.getCount() - 1) {
                ItineraryItem2 eventToOpen = dailyPlanManager.getItemWithIndex(position);

                if (eventToOpen != null) {
                    openItemEdit(eventToOpen);
                }
            }
        }
    }

    /**
     * The header is added here, before populateList calls setAdapter, because older Android
     * releases reject headers added after an adapter is set. It is added only when ads are enabled
     * and initHeaderView built a view.
     */
    private void setupListView(View view) {
        final ListView listView = getListView();
        registerForContextMenu(listView);
        listView.setCacheColorHint(0);
        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
        if (hasHeaderView() && headerView != null) {
            listView.addHeaderView(headerView);
        }
    }

    /**
     * Takes a raw list position, since getItemAtPosition reads the list's own adapter. Items that
     * are not rows give null.
     */
    ItineraryRowModel getCardAt(int position) {
        Object o = getRawItem(position);
        return o instanceof ItineraryRowModel ? (ItineraryRowModel) o : null;
    }

    /**
     * Wires the share button and may show the share prompt over it. It runs on phones only,
     * through setupFooter.
     */
    private void setupShareButton(View view) {
        if (trip != null) {
            View button = view.findViewById(R.id.btn_share_by_email);
            if (button != null) {
                button.setOnClickListener(new ItineraryShareClickListener(this));
                showSharePopup(button);
            }
        }
    }

    private ItineraryRowModel getCardAtIndex(int index) {
        Object o = getItemAtPosition(index);
        return o instanceof ItineraryRowModel ? (ItineraryRowModel) o : null;
    }

    /**
     * Requires a visible anchor and a notifications manager that wants a share prompt for this
     * trip. Tablets get a top popup and phones a bottom one. The popup is shown 100 ms later by a
     * runnable posted on the anchor, not here.
     */
    void showSharePopup(View anchor) {
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        if (anchor != null && anchor.getVisibility() == View.VISIBLE
                && MiscNotificationsManager.getInstance().shouldPromptShareTrip(getBaseActivity(), trip)) {
            if (isTablet()) {
                sharePopup = MiscNotificationsManager.getInstance().createTopPopup(getBaseActivity(),
                        getString(R.string.share_trip_popup_text_itinerary));
            } else {
                sharePopup = MiscNotificationsManager.getInstance().createBottomPopup(getBaseActivity(),
                        getString(R.string.share_trip_popup_text_itinerary));
            }
            sharePopup.getContentView().setOnClickListener(new ItineraryShareButtonListener(this));
            sharePopup.setListener(new ItineraryNotifyCallback(this));
            anchor.postDelayed(new ItineraryOverlayRunnable(this, anchor), 100L);
        }
    }

    private Object getRawItem(int position) {
        return getItemAtPosition(position);
    }

    /**
     * Reads the adapter returned by the ListView, which includes any header and footer views, so
     * position is a raw list position. Out-of-range positions, or a missing list or adapter, give
     * null.
     */
    Object getItemAtPosition(int position) {
        ListView lv = getListView();
        if (lv != null) {
            ListAdapter la = lv.getAdapter();
            if (la != null) {
                int count = la.getCount();
                if (position >= 0 && position < count) {
                    return la.getItem(position);
                }
            }
        }
        return null;
    }

    /**
     * Footer buttons are hidden while the popup is shown, and shown again in onHidden and onPause.
     */
    @Override
    public void onShown() {
        getVariant().hideFooterButtons(this);
    }

    @Override
    protected boolean isPreferredVisible() {
        return true;
    }

    protected com.galletix.schemas.itinerary.Itinerary findTrip(String tripId) {
        return TripRepository.findTrip(tripId);
    }

    /**
     * Checks the adapter position and lets dailyPlanManager record the selection. It then opens
     * ItemViewNavigationActivity with this fragment's own arguments bundle, updated with the
     * current sync state. OPEN_FROM is dropped when item_id is present. Nothing opens without
     * arguments, and the host must be a MainActivity.
     */
    protected void showItemDetail(int position) {
        if (adapter != null && position >= 0 && position <= adapter.getCount() - 1) {
            dailyPlanManager.showDetails(position);
            if (getArguments() != null) {
                getArguments().putBoolean("sync_active", syncActive);
                if (getArguments().containsKey("item_id") && getArguments().containsKey("OPEN_FROM")) {
                    getArguments().remove("OPEN_FROM");
                }
                MainActivity m = (MainActivity) getBaseActivity();
                m.showFragment(ItemViewNavigationActivity.class, getArguments());
            }
        }
    }

    /**
     * Weather callbacks may arrive on another thread. The update runs inline when already on
     * handler's looper and is posted otherwise, so it runs on that thread in both cases.
     */
    @Override
    public void onResult(int requestId, RecordMap<WeatherRecord> records, boolean ok) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "Weather data received from request: " + requestId + ". Num of records: " + records.size());
        }
        if (handler.getLooper() == Looper.myLooper()) {
            new WeatherUpdateTask(this, records).run();
        } else {
            handler.post(new WeatherUpdateTask(this, records));
        }
    }

    /**
     * Reloads this same fragment with new arguments. The old manager is dropped and the contents
     * of the existing arguments bundle are replaced; with no bundle, nothing is copied. A remove
     * plus add in one transaction rebuilds the view, so initViews reads the new values.
     * commitAllowingStateLoss lets this run even after state has been saved.
     */
    @Override
    public void reloadWithArguments(Bundle args) {
        skipNextHide = true;
        dailyPlanManager = null;
        if (getArguments() != null) {
            getArguments().clear();
            getArguments().putAll(args);
        }
        FragmentTransaction ft = getBaseActivity().getSupportFragmentManager().beginTransaction();
        ft.remove(this);
        ft.add(getContainerId(), this, getClass().getName());
        ft.commitAllowingStateLoss();
    }

    protected void setMenuItemVisible(MenuItem item, boolean value) {
        if (item != null) {
            item.setVisible(value);
        }
    }

    /**
     * Only users who are not gold members see the not-monitored flight panel.
     */
    protected void setupFlightPanelIfNeeded(View view) {
        AppSettings appSettings = AppSettings.getInstance(getBaseActivity());
        if (!appSettings.isGoldMember()) {
            setupFlightPanel(view);
        }
    }

    /**
     * Updates both the title field and the action bar; the host must be a MainActivity.
     */
    protected void updateTitle(com.galletix.schemas.itinerary.Itinerary trip, View view) {
        title = trip.getInfo().getTripName();
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(title);
    }

    /**
     * Only a status code of exactly 200000 counts as success, and the result is handled later on
     * handler's thread.
     */
    public void onOffChannelResponse(OffChannelResponse response, boolean fromCache){
        boolean succeeded = response.header.statusCode == 200000;

        handler.post(new ItineraryResumeRunnable(this, succeeded));
    }

    protected void openWebPage(String targetUrl, String title) {
        WebviewRootActivity.startTripWebview(getActivity(), targetUrl, title, 0, true);
    }

    /**
     * show is true when the list has rows, and only a false value adds the empty-trip footer. Any
     * earlier footer is removed first, so repeated calls never stack footers. The new footer is
     * not selectable.
     */
    protected void setEmptyFooter(boolean show) {
        if (footerView != null) {
            getListView().removeFooterView(footerView);
            footerView = null;
        }
        if (!show) {
            footerView = getBaseActivity().getLayoutInflater().inflate(R.layout.empty_trip, null);
            listView.addFooterView(footerView, null, false);
        }
    }

    /**
     * Reloads the trip by id from the repository and rebuilds the rows, but only while the host
     * exists and the fragment is attached. A missing trip exits the fragment. The title is updated
     * only in portrait, and rows are rebuilt only while the fragment is visible. A new
     * DailyPlanManager is created on each rebuild because it is bound to the adapter and trip id.
     * Weather is then requested for the listed cities, and the sharing header receives the new
     * trip when updateSocial is set.
     */
    protected void refreshList(boolean updateSocial, View view) {
        DebugLog.logInfo(logTag, "~~ update list");
        BaseActivity activity = getBaseActivity();
        if (activity != null && attached) {
            activity.closeContextMenu();
            Itinerary item = null;
            String tripId = getTripId();

            if (tripId != null) {
                item = findTrip(tripId);
            }

            if (item == null) {
                DebugLog.logDebug(logTag, "Can't find trip to display. exitinh fragment");
                // Set before exitFragment so that tablets send the trip-deleted broadcast.
                exitRequested = true;
                exitFragment();
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    updateTitle(item, view);
                }
                if (isVisible()) {
                    List<ItineraryRowModel> items = ItineraryCardBuilder.buildUpcomingItems(activity, syncHelper, item.getItems(), item.getId(), null, item.getEntries(), item);
                    // A new adapter is needed on first use or after the list has lost its adapter;
                    // otherwise the rows are swapped into the existing one.
                    if (adapter == null || listView.getAdapter() == null) {
                        adapter = new DailyPlanAdapter(getBaseActivity(), items);
                        setEmptyFooter(items.size() != 0);
                        listView.setAdapter(adapter);
                    } else {
                        setEmptyFooter(items.size() != 0);
                        adapter.setItems(items, true);
                    }
                    dailyPlanManager = new DailyPlanManager(adapter, item.getId());
                    adapter.notifyDataSetChanged();
                    adapter.updateCities();
                    // trip is replaced only after the list is rebuilt, so it matches the rows just
                    // built.
                    trip = item;
                    if (adapter.getHasLocations()) {
                        weatherLoader.requestWeather(adapter.getCityIds(), 1, this, false);
                    }
                    if (updateSocial && headerView != null) {
                        headerView.setItinerary(trip);
                    }
                }
            }
        }
    }

    public boolean canEditItem(ItineraryItem2 item) {
        return getVariant().isEditableItem(item);
    }

    @Override
    protected Class<? extends BaseFragment> getDrillDownClass() {
        return ItemViewNavigationActivity.class;
    }

    /**
     * Called by syncHelper, which gets this listener in initViews(View, Bundle). The refresh is
     * posted to handler rather than run inline.
     */
    @Override
    public void onIndexSelected(int status) {
        handler.post(new ItineraryRefreshRunnable(this));
    }

    /**
     * Leaves trip unchanged when there are no arguments or no "id". findTrip may still return
     * null, which populateList treats as a missing trip.
     */
    protected void readTripId(View view) {
        if (getArguments() != null) {
            String tripidtoshow = getArguments().getString("id");
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "onCreate()-> Requested trip ID " + tripidtoshow);
            }
            if (tripidtoshow != null) {
                trip = findTrip(tripidtoshow);
            }
        }
    }

    /**
     * Builds the base URL, then /trips/trip/, a type segment, /edit.ahtml?tripId=..&itemId=..&,
     * and language parameters after the trailing '&'. For a flight (type 2) in trip T1 with item
     * I9, this gives .../trips/trip/flight/edit.ahtml?tripId=T1&itemId=I9& followed by the
     * language part. Unknown types add no segment, keep the generic edit-trip title and use an
     * empty tracking tag.
     */
    protected void openItemEdit(ItineraryItem2 item) {
        if (item != null) {
            String trackingTag = "";
            StringBuilder url = new StringBuilder(AppConstants.getCurrentEnvironment().getBaseUrl()).append("/trips/trip/");
            String title = getString(R.string.menu_edit_trip);

            switch (item.getItemType()) {
                case 2:
                    title = getString(R.string.menu_edit_flight_details);
                    url.append("flight");
                    trackingTag = "EditFlight";
                    break;
                case 5:
                    title = getString(R.string.menu_edit_meeting_details);
                    url.append("meeting");
                    trackingTag = "EditMeeting";
                    break;
                case 3:
                    title = getString(R.string.menu_edit_hotel_details);
                    url.append("hotel");
                    trackingTag = "EditHotel";
                    break;
                case 1:
                    title = getString(R.string.menu_edit_car_details);
                    url.append("car");
                    trackingTag = "EditCar";
                    break;
                case 6:
                    title = getString(R.string.menu_edit_transportation_details);
                    url.append("transport");
                    trackingTag = "EditTrain";
                    break;
                default:
                    break;
            }
            if (url != null) {
                url.append("/edit.ahtml?tripId=").append(trip.getId());
                url.append("&itemId=").append(item.getId());
                url.append('&');

                RequestHeaders.appendLangTo(getBaseActivity(), url);

                openWebPage(url.toString(), title);
                getDelegate().trackScreen(getLocalApp(), trackingTag);
            }
        }
    }

    /**
     * Tracks the screen only when the map is enabled and opened.
     */
    void openTripMapTracked(String tag) {
        if (isMapEnabled()) {
            openTripMap();
            getDelegate().trackScreen(getLocalApp(), tag);
        }
    }

    /**
     * Follows the URL scheme of openItemEdit but uses /add.ahtml and no item id. For
     * OPTION_ADD_HOTEL (109) the URL is .../trips/trip/hotel/add.ahtml?tripId=<id>& plus language
     * parameters. Unknown options null the URL, so nothing opens or is tracked. Requires a
     * non-null trip.
     */
    public void openAddItem(int optionSelected) {
        if (NetworkUtils.checkNetworkShortToast()) {
            StringBuilder url = new StringBuilder(AppConstants.getCurrentEnvironment().getBaseUrl()).append("/trips/trip/");
            String title = "";
            String tag = "";
            switch (optionSelected) {
                case OPTION_ADD_MEETING:
                    title = getString(R.string.menu_add_meeting);
                    url.append("meeting");
                    tag = "AddNewMeeting";
                    break;
                case OPTION_ADD_FLIGHT:
                    title = getString(R.string.menu_add_flight);
                    url.append("flight");
                    tag = "AddNewFlight";
                    break;
                case OPTION_ADD_HOTEL:
                    title = getString(R.string.menu_add_hotel);
                    url.append("hotel");
                    tag = "AddNewHotel";
                    break;
                case OPTION_ADD_CAR:
                    title = getString(R.string.menu_add_car);
                    url.append("car");
                    tag = "AddNewCar";
                    break;
                case OPTION_ADD_TRANSPORT:
                    title = getString(R.string.menu_add_transportation);
                    url.append("transport");
                    tag = "AddNewTransport";
                    break;
                default:
                    url = null;
                    // not a valid trip add type
            }
            if (url != null) {
                url.append("/add.ahtml?tripId=").append(trip.getId());
                url.append('&');
                RequestHeaders.appendLangTo(getBaseActivity(), url);
                openWebPage(url.toString(), title);
                getDelegate().trackScreen(getLocalApp(), tag);
            }
        }
    }

    /**
     * Fills the list from trip for the first time, called from initViews. A null trip exits the
     * fragment. After the rows are built, phones scroll to the active row, and then a one-time
     * view-item request from the arguments is handled.
     */
    protected void populateList(View view) {
        if (trip != null) {
            List<ItineraryRowModel> items = ItineraryCardBuilder.buildUpcomingItems(getBaseActivity(), this.syncHelper, trip.getItems(), trip.getId(), null, trip.getEntries(), trip);
            if (adapter == null || listView.getAdapter() == null) {
                adapter = new DailyPlanAdapter(getBaseActivity(), items);
                setEmptyFooter(items.size() != 0);
                listView.setAdapter(adapter);
            } else {
                adapter.setItems(items, true);
            }

            dailyPlanManager = new DailyPlanManager(adapter, trip.getId());
            adapter.notifyDataSetChanged();

            updateTitle(trip, view);

            // On phones the list is scrolled to the active item
            if (!isTablet()) {
                scrollToActiveItem();
            }
            String action = getArguments() != null ? getArguments().getString("action") : null;
            // The action is removed from the arguments so that this request is handled once and
            // not again on a later rebuild.
            if ("app_actions.action.VIEW_ITINERARY_ITEM".equals(action)) {
                if (getArguments() != null) {
                    getArguments().remove("action");
                }
                String subtitle = getArguments().getString("item_id");
                if (subtitle != null) {
                    int index = -1;
                    // Picks the first row whose item subtitle equals the item_id argument; with no
                    // match, no detail opens.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        ItineraryRowModel model = adapter.getItemAt(i);
                        if (subtitle.equals(model.getItemSubtitle())) {
                            index = i;
                            break;
                        }
                    }

                    if (index >= 0) {
                        showItemDetail(index);
                    }
                    return;
                }
            }

        } else {
            DebugLog.logDebug(logTag, "Can't find trip to display. Closing activity");
            exitRequested = true;
            exitFragment();
        }
    }

    void openWeatherTracked(String tag) {
        if (isWeatherEnabled()) {
            openWeather();
            getDelegate().trackScreen(getLocalApp(), tag);
        }
    }

    /**
     * Phones only: the variant sets up the footer buttons, the share button is wired, and an
     * unassigned trip gets its footer disabled.
     */
    protected void setupFooter(View view) {
        if (!isTablet()) {
            getVariant().initFooterButtons(this, view);
            setupShareButton(view);
            if (trip != null && trip.isUnassigned()) {
                disableFooter();
            }
        }
    }

    /**
     * When the container is visible, the refresh animation is set to match syncActive. A deferred
     * update from the sync receiver is cleared before refreshList runs, so it is applied once.
     */
    @SuppressLint("NewApi")
    @Override
    public void doResume() {
        if (isContainerVisible()) {
            getBaseActivity().refreshOptionsMenu();
            DebugLog.logDebug(logTag, "doResume");
            if (isRefreshing()) {
                startRefreshAnimation();
            } else {
                stopRefreshAnimation();
            }
        }

        if (needsUpdate) {
            needsUpdate = false;
            DebugLog.logDebug(logTag, "Oooh i was a sleep - me do udpate!");
            refreshList(true, getView());
        }

        super.doResume();
    }

    /**
     * The panel and the status text view are cast without null checks, so both must exist in the
     * layout; only the arrow is optional.
     */
    protected void setupFlightPanel(View view) {
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.flight_status_panel_inTrip);
            layout.setVisibility(View.VISIBLE);

            View flightStatusArow = view.findViewById(R.id.flight_status_arrow);
            if (flightStatusArow != null) {
                flightStatusArow.setVisibility(View.VISIBLE);
            }
            TextView flightStatus = (TextView) view.findViewById(R.id.flight_status);
            flightStatus.setText(R.string.daily_plan_trip_not_monitored);


            layout.setOnClickListener(new GoGoldClickListener(this));
    }

    DailyPlanActivity$ClassVariant loadVariant() {
        return VariantLoader.loadVariant(getBaseActivity(), DailyPlanActivity$ClassVariant.class, R.string.class_variant_name_DailyPlanActivity);
    }

    /**
     * Loads the variant named by the class_variant_name_DailyPlanActivity string on first use and
     * caches it.
     */
    DailyPlanActivity$ClassVariant getVariant() {
        DailyPlanActivity$ClassVariant v = variant;
        if (v == null) {
            v = loadVariant();
            variant = v;
        }
        return v;
    }

    /**
     * Changes the action bar only in portrait. Tablets unlock the drawer and post the title
     * update, while phones set title directly.
     */
    @SuppressLint("NewApi")
    @Override
    public void initActionBar() {
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            final ActionBar actionBar = getBaseActivity().getSupportActionBar();
            if (isTablet()) {
                ((MainActivity)getActivity()).lockDrawer(false);
                getHandler().post(new TitleUpdateRunnable(this, actionBar));
            } else {
                actionBar.setTitle(title);
            }
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }
    }

    @Override
    public void initListeners(View view) {
        listView.setOnItemClickListener(new ItineraryItemClickListener(this));
    }

    /**
     * Order matters here: trip is read before the header is built, the header is added before
     * populateList sets the adapter, and the footer is set up last, once trip and list exist.
     * Weather is requested here because populateList does not request it.
     */
    @Override
    public void initViews(View view) {
        weatherLoader = new WeatherManager(AppSettings.getInstance(getActivity()));
        listView = (ListView) view.findViewById(R.id.list_view);
        readTripId(view);
        initHeaderView();
        setupListView(view);
        setupFlightPanelIfNeeded(view);
        populateList(view);
        setupFooter(view);

        if (adapter != null && adapter.getHasLocations()) {
            weatherLoader.requestWeather(adapter.getCityIds(), 1, this, false);
        }

        // The title is taken from the arguments
        if (getArguments() != null) {
            // getString returns null when the key is absent, and this replaces the title that
            // updateTitle set in populateList.
            title = getArguments().getString("trip_title");
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void initViews(View view, Bundle bundle) {
        // syncHelper is created in onCreate, which runs before onCreateView calls this method.
        initViews(view);
        syncHelper.setListener(this);
        if (bundle == null && trip != null) {
            String id = trip.getId();
            int cities = 0;
            int stayDays = 0;
            if (adapter != null) {
                // countDistinctCities returns two counts packed in one int, which lowWord and
                // highWord split apart.
                int packed = adapter.countDistinctCities();
                cities = DailyPlanAdapter.lowWord(packed);
                stayDays = DailyPlanAdapter.highWord(packed);
            }

            StringBuilder tag = new StringBuilder(30);
            tag.append("Itinerary ID:");
            if (id != null) {
                tag.append(id);
            }
            tag.append('|').append(cities).append('|').append(stayDays);

        }
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    com.galletix.schemas.itinerary.Itinerary getTrip() {
        return trip;
    }

    protected final String getTripId() {
        com.galletix.schemas.itinerary.Itinerary t = this.trip;
        return t == null ? null : t.getId();
    }

    /**
     * The sharing header depends on the ads setting.
     */
    protected final boolean hasHeaderView() {
        return AppConstants.isAdsEnabled(AppContext.getContext());
    }

    protected boolean isWeatherEnabled() {
        return true;
    }

    protected boolean isMapEnabled() {
        return true;
    }

    // Scrolls the list to the currently active position
    protected void scrollToActiveItem() {
        DebugLog.logDebug(logTag, "Scrolling to the active item");
        Calendar c = DateUtils2.getLocalNowCalendar();
        Date now = c.getTime();
        // Checks only disabled rows and keeps the last one whose start date is before now, because
        // later rows overwrite earlier matches.
        int selectedPosition = -1;
        for (int i = 0, n = adapter.getCount(); i < n; i++) {
            if (!adapter.isEnabled(i)) {
                ItineraryRowModel location = adapter.getItemAt(i);
                Date d = location.getStartDate();
                if (d != null && now.after(d)) {
                    selectedPosition = i;
                }
            }
        }
        if (selectedPosition >= 0) { // Found somewhere, scroll to it...
            ListView listView = getListView();
            int op = listView.getSelectedItemPosition();
            // Converts the adapter index to a list position, so with one header index 4 becomes 5.
            // setSelection is skipped when that position is already selected or out of range.
            int np = selectedPosition + listView.getHeaderViewsCount();
            if (op == -1 || op != np) {
                if (np >= 0 && np < listView.getCount()) {
                    listView.setSelection(np);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Marks that a result arrived, so onPause skips reloading the trip, and forwards the result to
     * the sharing header.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "OnActivityResult. RequestCode: " + requestCode + "  Result code: " + resultCode);
        }
        resultReceived = true;

        if (headerView != null){
            headerView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * When not opened from the splash screen, the whole host activity finishes and the press is
     * consumed. Otherwise the share prompt counts as handled and closes before the base class
     * handles back.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onBackPressed() {
        MainActivity activity = (MainActivity) getBaseActivity();
        if (!activity.isFromSplash()) {
            getBaseActivity().finish();
            return true;
        } else {
            if (sharePopup != null) {
                MiscNotificationsManager.getInstance().markTripShared(trip);
                sharePopup.dismiss();
            }
            return super.onBackPressed();
        }
    }

    /**
     * Phones re-check the share prompt against the share button after a configuration change;
     * getView must be non-null here.
     */
    @Override
    @SuppressLint("NewApi")
    public void onConfigurationChanged(Configuration newConfig) {
        getBaseActivity().refreshOptionsMenu();

        if (!isTablet()) {
            View btnShareByEmail = getView().findViewById(R.id.btn_share_by_email);
            showSharePopup(btnShareByEmail);
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * info.position counts header views, so each action converts it with toAdapterPosition. The
     * method returns the base result, even for handled ids.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 102:
                showDirections(toAdapterPosition(info.position));
                getDelegate().trackScreen(getLocalApp(), "ContextGetDirections");
                break;
            case 101:
                showItemDetail(toAdapterPosition(info.position));
                getDelegate().trackScreen(getLocalApp(), "ContextItemDetail");
                break;
            case 114:
                editItem(toAdapterPosition(info.position));
                break;
            default:
        }

        return super.onContextItemSelected(item);
    }

    /**
     * attached and syncHelper are set before super.onCreate, so both exist for anything the base
     * class runs during creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        attached = true;
        Context context = AppContext.getContext();

        syncHelper = new UnitPreferenceListener(getBaseActivity(), context);
        super.onCreate(savedInstanceState);
    }

    /**
     * selectedevent uses the adapter position, while getCardAtIndex takes the raw position because
     * it reads the header-including adapter. dailyPlanManager must already exist, which
     * populateList and refreshList provide.
     */
    @Override
    public void onCreateContextMenu(
            ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        DebugLog.logDebug(logTag, "Context menu created");
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ItineraryItem2 selectedevent = dailyPlanManager.getItemWithIndex(toAdapterPosition(info.position));
        ItineraryRowModel rowModel = getCardAtIndex(info.position);
        if (rowModel != null) {
            buildContextMenu(menu, rowModel, selectedevent);
        }
    }

    /**
     * Acts only while the container is visible and no drill-down is active. In portrait, tablets
     * rebuild the menu and hide the weather and map entries, plus sharing when ads are off; they
     * post ShareMenuRunnable when ads are on. Phones always rebuild the menu. refreshItem is kept
     * so the refresh animation can target it, and the animation is set to match syncActive.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DebugLog.logDebug(logTag, "onCreateOptionsMenu");
        if (isContainerVisible() && !hasActiveDrillDown()) {
            if (isTablet()) {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    menu.clear();
                    inflater.inflate(getMenuResource(), menu);
                    if (!isWeatherEnabled()) {
                        setMenuItemVisible(menu.findItem(R.id.daily_plan_menu_weather), false);
                        setMenuItemVisible(menu.findItem(R.id.daily_plan_menu_action_check_weather), false);
                    }
                    if (!isMapEnabled()) {
                        setMenuItemVisible(menu.findItem(R.id.daily_plan_menu_view_map), false);
                        setMenuItemVisible(menu.findItem(R.id.daily_plan_menu_action_view_map), false);
                    }

                    if (!AppConstants.isAdsEnabled(getActivity())) {
                        setMenuItemVisible(menu.findItem(R.id.daily_plan_menu_action_share_trip), false);
                    }
                }

                if (this.getView() != null) {
                }
                if (AppConstants.isAdsEnabled(getActivity())) {
                    getHandler().post(new ShareMenuRunnable(this));
                }
            } else {
                menu.clear();
                inflater.inflate(getMenuResource(), menu);
            }

            refreshItem = menu.findItem(R.id.action_refersh);

            if (isRefreshing()) {
                startRefreshAnimation();
            } else {
                stopRefreshAnimation();
            }
        }
        // A hidden container also loses its share prompt.
        if (!isContainerVisible() && sharePopup != null) {

            sharePopup.dismiss();
        }
    }

    /**
     * The base view is not used; the layout id comes from the variant, and initViews runs before
     * the list's click listener is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        DebugLog.logDebug(logTag, "onCreateView");
        View view = inflater.inflate(getVariant().getContentView_layout_trip_updated(), container, false);
        initViews(view, savedInstanceState);
        initListeners(view);
        return view;
    }

    /**
     * attached is cleared first so that a late refreshList does nothing. The sync receiver
     * registered in onResume is unregistered only here.
     */
    @Override
    public void onDestroy() {
        attached = false;
        if (syncHelper != null) {
            syncHelper.dispose();
        }
        hideProgressDialog();
        unregisterSyncReceiver();
        if (headerView != null){
            headerView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        DebugLog.logDebug(logTag, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onError(int requestId) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "Error in weather request: " + requestId);
        }
        // Weather errors only post a refresher to handler after logging.
        handler.post(new BaseActivityRefresher(this));
    }

    /**
     * Only the off-channel request uses this listener, so the response is cast without a check.
     */
    @Override
    public void onJsonResult(BaseJsonResponse response, boolean fromCache){
        onOffChannelResponse((OffChannelResponse)response, fromCache);
    }

    /**
     * The refresh ids start a manual sync and return false without calling the base class; every
     * other branch returns the base result. Home triggers back only while the container is
     * visible.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
        {
            dismissKeyboard();
            if (isContainerVisible()) {
                getActivity().onBackPressed();
            }
        } else if (item.getItemId() == R.id.refersh
                || item.getItemId() == R.id.refresh
                || item.getItemId() == R.id.action_refersh){
            refreshTrip();
            getDelegate().trackScreen(getLocalApp(), "MenuRefresh");
            return false;
        } else if (item.getItemId() == R.id.daily_plan_menu_edit_trip) {
            editTrip();
        } else if (item.getItemId() == R.id.daily_plan_menu_weather || item.getItemId() == R.id.daily_plan_menu_action_check_weather) {
            openWeatherTracked("MenuWeather");
        } else if (item.getItemId() == R.id.daily_plan_menu_view_map || item.getItemId() == R.id.daily_plan_menu_action_view_map) {
            openTripMapTracked("ShowMap");
        } else if (item.getItemId() == R.id.daily_plan_menu_add_flight) {
            openAddItem(OPTION_ADD_FLIGHT);
        } else if (item.getItemId() == R.id.daily_plan_menu_add_hotel) {
            openAddItem(OPTION_ADD_HOTEL);
        } else if (item.getItemId() == R.id.daily_plan_menu_add_car) {
            openAddItem(OPTION_ADD_CAR);
        } else if (item.getItemId() == R.id.daily_plan_menu_add_transportation) {
            openAddItem(OPTION_ADD_TRANSPORT);
        } else if (item.getItemId() == R.id.daily_plan_menu_add_meeting) {
            openAddItem(OPTION_ADD_MEETING);
        }
        else if (item.getItemId() == R.id.daily_plan_menu_weather) {
            openWeatherTracked("MenuWeather");
        } else if (item.getItemId() == R.id.daily_plan_menu_action_share_trip ||
                item.getItemId() == R.id.daily_plan_menu_share_trip) {
            shareTrip();
        } else if (item.getItemId() == R.id.daily_plan_menu_home) {
            getDelegate().trackScreen(getLocalApp(), "MenuHome");
            goToHome();
        } else if (item.getItemId() == R.id.daily_plan_menu_settings) {
                Bundle b = new Bundle();
                b.putSerializable("EXTRA_TARGET_ACTIVITY_NAME", TripActivity.class);
                ((MainActivity) getBaseActivity()).openSettings(b);
        } else if (item.getItemId() == R.id.daily_plan_menu_about) {
            ((MainActivity) getBaseActivity()).openAbout(null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the footer buttons again and closes the share prompt on leaving. stopRefreshAnimation
     * drops pending handler callbacks but leaves the animation running while syncActive is set.
     * Unless a result arrived, the trip is reloaded from the "id" argument.
     */
    @Override
    public void onPause() {
        stopRefreshAnimation();

        getVariant().showFooterButtons(this);

        if (!resultReceived && getArguments() != null) {
            if (getArguments() != null) {
                String tripidtoshow = getArguments().getString("id");
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag, "onRestart()  Trip ID: " + tripidtoshow);
                }
                if (tripidtoshow != null) {
                    trip = findTrip(tripidtoshow);
                }
                resultReceived = false;
            }
        }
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
     * Only shows items, and only for an assigned trip. It never hides any, so the visibility set
     * in onCreateOptionsMenu is kept.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPrepareOptionsMenu(Menu menu) {
        if(trip != null && !trip.isUnassigned()) {
            setMenuItemVisible(menu.findItem(R.id.daily_plan_menu_edit_trip), true);

            if (isWeatherEnabled()) {
                setMenuItemVisible(menu.findItem(R.id.daily_plan_menu_weather), true);
            }

            if (isMapEnabled()) {
                setMenuItemVisible(menu.findItem(R.id.daily_plan_menu_view_map), true);
            }

            setMenuItemVisible(menu.findItem(R.id.daily_plan_menu_action_share_trip), true);
            setMenuItemVisible(menu.findItem(R.id.daily_plan_menu_add_flight), true);
            setMenuItemVisible(menu.findItem(R.id.daily_plan_menu_add_hotel), true);
            setMenuItemVisible(menu.findItem(R.id.daily_plan_menu_add_car), true);
            setMenuItemVisible(menu.findItem(R.id.daily_plan_menu_add_transportation), true);
            setMenuItemVisible(menu.findItem(R.id.daily_plan_menu_add_meeting), true);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Keeps the soft keyboard hidden, registers the sync receiver (which does nothing if one is
     * already registered) and clears the itinerary-changed notification for this trip.
     */
    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        registerSyncReceiver();

        String id = getTripId();
        if (id != null) {
            PollingService.clearItineraryChangedNotification(getBaseActivity(), id, ItineraryStore.getInstance());
        }
        getBaseActivity().refreshOptionsMenu();

        if (headerView != null){
            headerView.onResume();
        }

    }

    /**
     * Friends are stored as serialized bytes together with their refresh time; if serialization
     * yields null, neither key is written.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (friends != null) {
            byte[] data = DataStreams.serializeQuietly(friends);
            if (data != null) {
                outState.putLong(SI_FRIENDS_LIST_REFRESH, friendsRefreshTime);
                outState.putSerializable(SI_FRIENDS_LIST, data);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected int getMenuResource() {
        return R.menu.daily_plan_menu;
    }

    /**
     * Opening the share flow also marks the trip as shared and closes any pending prompt.
     */
    void shareTrip() {
        if (trip != null) {
            if (sharePopup != null) {
                MiscNotificationsManager nManager = MiscNotificationsManager.getInstance();
                nManager.markTripShared(trip);
                sharePopup.dismiss();
            }
            MiscNotificationsManager.getInstance().openItinerary(getBaseActivity(), trip);

            getDelegate().trackScreen(getLocalApp(), "ShareTrip Itinerary");
        }
    }

    /**
     * Overridable hooks for the sync receiver and the action it listens for.
     */
    protected BroadcastReceiver createSyncReceiver() {
        return new DailyPlanActivity$PollingServiceSyncChangesdBroadcastReceiver(this);
    }

    protected IntentFilter createSyncFilter() {
        return new IntentFilter("app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION");
    }

    /**
     * On tablets, landscape does nothing, portrait with a visible container shows the left panel,
     * and a missing trip is announced with the trip-deleted broadcast. Phones pop the back stack.
     */
    protected void exitFragment() {
        BaseActivity a = getBaseActivity();
        FragmentManager fm = a.getSupportFragmentManager();
        if (isTablet()) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Nothing to do in landscape
            } else {
                if (orientation == Configuration.ORIENTATION_PORTRAIT && isContainerVisible()) {
                    MainActivity mainActivity = (MainActivity) a;
                    mainActivity.showLeftPanel();
                }
            }

            if (exitRequested) {
                getBaseActivity().sendBroadcast(new Intent("app_actions.action.TRIP_DELETED"));
            }
        } else {
            fm.popBackStack();
        }
    }


    /**
     * syncActive is set before the request, so isRefreshing reports true until the sync receiver
     * sees the sync finish.
     */
    protected void refreshTrip() {
        if(NetworkUtils.checkNetworkShortToast()){
            syncActive = true;
            PollingService.requestManualSync(AppContext.getContext());
        }
    }

    protected void editTrip() {
        if (NetworkUtils.checkNetworkShortToast()) {
            StringBuilder url = new StringBuilder(AppConstants.getCurrentEnvironment().getBaseUrl());
            url.append("/trips/trip/edit.ahtml?tripId=").append(trip.getId());
            url.append('&');
            RequestHeaders.appendLangTo(getBaseActivity(), url);
            String title = getString(R.string.menu_edit_trip);
            openWebPage(url.toString(), title);
            getDelegate().trackScreen(getLocalApp(), "EditTrip");
        }
    }

    /**
     * Both animation methods do nothing while the fragment is not added. Each first drops handler
     * callbacks and messages whose token is this fragment.
     */
    protected void startRefreshAnimation() {
        if (isAdded()) {
            getHandler().removeCallbacksAndMessages(this);
            DebugLog.logDebug(logTag, "startRefreshAnimation");

            getBaseActivity().startRefreshAnimation(refreshItem);
        }
    }

    /**
     * The animation stops only when syncActive is false, so callers must clear that flag first.
     */
    protected void stopRefreshAnimation() {
        if (isAdded()) {
            getHandler().removeCallbacksAndMessages(this);
            if (!isRefreshing()) {
                getBaseActivity().stopRefreshAnimation(refreshItem);
            }
        }
    }

    protected boolean isRefreshing() {
        return syncActive;
    }

    /**
     * The footer buttons come back once the popup is hidden.
     */
    @Override
    public void onHidden() {
        getVariant().showFooterButtons(this);
    }
}
