/*
 * Shows the details of one itinerary item from a trip's daily plan and keeps that view in step
 * with background syncing. onCreateView inflates a switcher layout, and bindItemView picks the
 * item through getPlanManager and reveals the matching child view. updateDetails then binds the
 * type-specific card, the footer, the optional off-channel row and the flight countdown. The
 * fields currentItem, tripId and syncActive are shared by the binders, the options menu and the
 * nested broadcast receiver. That receiver is registered in onStart and removed in leaveDetails or
 * onDestroy, and it flips syncActive and the refresh animation as sync broadcasts arrive.
 * Behaviour that differs per build variant is delegated to a lazily loaded ClassVariant.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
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

import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.ItineraryLabels;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.TrainType;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.DurationFormatter;
import com.welderel.base.MainActivity;
import com.welderel.clock.TimeSource;
import com.welderel.flightsearch.Airport;
import com.welderel.rest.OffChannelRequest;
import com.welderel.rest.OffChannelResponse;
import com.welderel.ui.DailyPlanAdapter;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.activities.multipane.FlightSchedulesRootActivity;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.ui.itembase.BookingItem;
import com.welderel.ui.itembase.CarRentalItem;
import com.welderel.ui.itembase.FlightCardItem;
import com.welderel.ui.itembase.MeetingItem;
import com.welderel.ui.itembase.TrainItem;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.MiscNotificationsManager;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.StringUtils;
import com.welderel.utils.json.SimpleJsonDownloader;
import com.welderel.utils.json.SimpleJsonDownloaderPrefs;
import com.welderel.utils.json.networkobj.BaseJsonResponse;
import com.welderel.utils.json.parser.GenericJsonParser;
import com.welderel.utils.variant.VariantLoader;
import com.welderel.utils.variant.WmVariant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Implements SimpleJsonDownloaderListener so that the POST made by sendOffChannelRequest reports
 * back through onJsonResult or onError.
 */
public class ItemViewNavigationActivity
        extends
            ItemBaseFragmentFull implements SimpleJsonDownloader.SimpleJsonDownloaderListener {

    /**
     * Also used by the static nested receiver, which has no instance tag of its own.
     */
    protected final static String logTag = ItemViewNavigationActivity.class.getSimpleName();

    /**
     * Copied from the DailyPlanManager whenever an item is bound. It feeds the edit-page URL, the
     * inactive-trip check in the menu and the receiver's TripRepository lookup.
     */
    protected String tripId;

    /**
     * True while a sync is believed to be running. It is set by refresh requests, by the
     * "sync_active" argument and by the receiver. While it is true, stopRefreshAnimation leaves
     * the spinner running.
     */
    protected boolean syncActive;
    private AppSettings sessionManager;
    /**
     * The item bound most recently. It is passed back to getCurrentItemOrOldItem as the fallback,
     * and it is read by the countdown, the edit URL and the off-channel request id.
     */
    ItineraryItem2 currentItem;
    /**
     * Cache for getClassVariant; null until the first lookup.
     */
    private ClassVariant classVariant;

    private View actionBarCustomView;

    /**
     * Non-null only while registered, which lets register and unregister be called repeatedly
     * without double registration.
     */
    private BroadcastReceiver pollingReceiver;

    /**
     * Read only by showPendingAlert, which forwards these three values on every options-menu
     * creation.
     */
    private String pendingTitle;
    private String pendingMessage;
    private int pendingCode;
    /**
     * Assigned in onCreateView. applyOrientationLayout reweights them on tablets, so it must not
     * run before the view exists.
     */
    private LinearLayout leftPanel, rightPanel, middlePanel;
    /**
     * Bound to the thread that constructs this object. Broadcast callbacks, countdown reposts and
     * off-channel result runnables all run through it.
     */
    private Handler handler = new Handler();
    private DurationFormatter durationFormatter = new DurationFormatter();
    /**
     * Captured in onCreateOptionsMenu and passed to the host's start/stop animation calls; null
     * until the menu has been created.
     */
    private MenuItem refreshMenuItem;

    /**
     * Reported through isAutoFullSwitch. It is cleared when alternate flight schedules are opened
     * and set again by handleBackNavigation.
     */
    private boolean autoFullSwitch = true;

    private boolean pendingFlag = false;

    /**
     * A single shared instance, so that handler.removeCallbacks in updateFlightCountdown can
     * cancel the earlier posting before the next one is scheduled.
     */
    private final Runnable countdownRunnable = new ItemViewRefreshTask(this);

    /**
     * Left empty: the action bar is set per item by setActionBarTitle during binding, even though
     * updateDetails still calls this.
     */
    @Override
    @SuppressLint("NewApi")
    public void initActionBar() {
        //dont do anything
    }

    @Override
    public void initListeners(View rootView) {

    }

    /**
     * Forwards to the one-argument overload, which is empty. The real binding happens in
     * onCreateView through bindItemView.
     */
    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        initViews(rootView);
    }

    @Override
    public void initViews(View rootView) {

    }

    @Override
    public void setOrientationState() {

    }

    /**
     * Loads the variant the first time through VariantLoader, keyed by a string resource, and
     * reuses the cached instance afterwards. It needs getBaseActivity to be available, so it only
     * works once the screen is attached.
     */
    ClassVariant getClassVariant() {
        ClassVariant variant = classVariant;
        if (variant == null) {
            variant = VariantLoader.loadVariant(getBaseActivity(), ClassVariant.class, R.string.class_variant_name_ItemViewNavigationActivity);
            classVariant = variant;
        }

        return variant;
    }

    /**
     * On tablets the host is cast to MainActivity, so the host must be one there. sessionManager
     * is fetched here, before any binder, countdown or receiver callback reads it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTablet()) {
            ((MainActivity) getBaseActivity()).lockDrawer(false);
        }

        sessionManager = AppSettings.getInstance(getBaseActivity());
    }

    @Override
    public boolean hideOnDestroy() {
        return true;
    }

    /**
     * If the network check returns false, the spinner is stopped and no sync is requested.
     * Otherwise syncActive is set before the manual sync request, so that stopRefreshAnimation
     * keeps the spinner until the receiver clears the flag.
     */
    protected void handleRefreshRequest(View rootView) {
        if (!NetworkUtils.checkNetworkShortToast()) {
            stopRefreshAnimation();
            return;
        }
        syncActive = true;
        PollingService.requestManualSync(AppContext.getContext());
    }

    /**
     * Returns true only for flight items whose departure status title equals one of two fixed
     * codes, ignoring case. For such flights updateFlightCountdown hides the countdown panel.
     */
    private boolean isCancelledFlight() {
        if (currentItem != null && currentItem instanceof FlightType) {
            ItineraryLabels flightLabel = ((FlightType) currentItem).getDepartureStatus();
            if (flightLabel != null && ("LX".equalsIgnoreCase(flightLabel.getTitle()) || "DCSN".equalsIgnoreCase(flightLabel.getTitle()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the animation while refreshMenuItem is still the current menu entry. It then turns the
     * custom action-bar view off and restores the plain title with up navigation.
     */
    @SuppressLint("NewApi")
    private void resetActionBar() {
        stopRefreshAnimation();

        ActionBar ab = getBaseActivity().getSupportActionBar();
        ab.setDisplayShowCustomEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setCustomView(null);
        actionBarCustomView = null;
    }

    /**
     * Resets the plan selection, the action bar and autoFullSwitch before deciding how to go back.
     * The result is the base class's onBackPressed value, or true when the host activity is
     * finished instead.
     */
    private boolean handleBackNavigation() {

        getPlanManager().showDetails(-1);
        resetActionBar();
        autoFullSwitch = true;

        boolean res;

        // Example: not opened from splash, with arguments {OPEN_FROM: "FROM_WIDGET"}, finishes the
        // host. A missing OPEN_FROM value compares unequal through "FROM_WIDGET".equals and so
        // takes the normal back path.
        if (((MainActivity) getBaseActivity()).isFromSplash() || getArguments() == null || getArguments() == null
                || !"FROM_WIDGET".equals(getArguments().get("OPEN_FROM"))) {
            res = super.onBackPressed();
        } else {
            getBaseActivity().finish();
            res = true;
        }

        return res;

    }

    /**
     * Called from onCreateOptionsMenu, so it runs each time the menu is rebuilt.
     */
    private void showPendingAlert() {
        ignoreStatusUpdate(pendingTitle, pendingMessage, pendingCode);
    }

    /**
     * Handles the case where the screen was opened from a card; everything else goes through
     * handleBackNavigation.
     */
    @Override
    public boolean onBackPressed() {
        if (getArguments() != null && getArguments().containsKey("OPEN_ITEM_FROM_CARD") && getArguments().getBoolean("OPEN_ITEM_FROM_CARD")) {

            // The flag is removed first so that the next back press takes the normal
            // handleBackNavigation path.
            getArguments().remove("OPEN_ITEM_FROM_CARD");

            BaseActivity act = getBaseActivity();
            // Three entries are popped synchronously, one after another, before returning true.
            act.getSupportFragmentManager().popBackStackImmediate();
            act.getSupportFragmentManager().popBackStackImmediate();
            act.getSupportFragmentManager().popBackStackImmediate();
            return true;
        } else {
            return handleBackNavigation();
        }
    }

    /**
     * Calls resetActionBar first, so each binder also stops the refresh animation and drops any
     * custom view before the new title is set.
     */
    private void setActionBarTitle(String title) {
        ActionBar ab = getBaseActivity().getSupportActionBar();
        resetActionBar();
        ab.setTitle(title);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayUseLogoEnabled(false);

    }

    private void ignoreStatusUpdate(String statusTitle, String statusMessage, int messageType) {
    }

    /**
     * Builds a JSON POST with Accept and Content-Type headers. GenericJsonParser carries the
     * request body and the expected OffChannelResponse type, and currentItem's id is passed to the
     * prefs, so currentItem must be set. A progress dialog is shown before the download starts;
     * the result arrives through onJsonResult or onError.
     */
    void sendOffChannelRequest(Context context, OffChannelRequest request, String url) {
        ArrayList<Header> headers = new ArrayList<>();
        headers.add(new BasicHeader("ACCEPT", "application/json"));
        headers.add(new BasicHeader("Content-Type", "application/json"));
        SimpleJsonDownloaderPrefs prefs = SimpleJsonDownloaderPrefs.generateSimplePrefs(url, headers,
                new GenericJsonParser<>(request, OffChannelResponse.class), currentItem.getId(), "POST");
        getBaseActivity().showProgress(null, getResources().getString(R.string.dialog_progress_wait_title), false);
        SimpleJsonDownloader.doDownload(prefs, getActivity(), this, true);
    }

    /**
     * Central rebind: it resolves the item to show, dispatches on the item type to the matching
     * binder, then adds the off-channel row, screen tracking and, for flights, the countdown.
     */
    public void updateDetails(View v) {
        DebugLog.logInfo(logTag, "updateDetails");

        DailyPlanManager dailyPlanManager = getPlanManager();

        initActionBar();

        if (dailyPlanManager != null) {

            tripId = dailyPlanManager.getTripId();
            // currentItem is passed as the fallback, so navigation inside the plan or a resync
            // resolves from the last shown item.
            ItineraryItem2 item = dailyPlanManager.getCurrentItemOrOldItem(currentItem);
            // A null item while the screen is already being removed does nothing, which avoids
            // leaving the details screen a second time.
            if (item == null && !isRemoving()) {
                leaveDetails();
            } else if (item != null) {

                switch (item.getItemType()) {
                    case 1: // car rental
                        bindCarItemAndFooter(item, v);
                        break;
                    case 2: // flight
                        bindFlightItem(item, v);
                        break;
                    case 5: // meeting
                        bindMeetingItemAndFooter(item, v);
                        break;
                    case 3: // hotel
                        bindHotelItemAndFooter(item, v);
                        break;
                    case 6: // train / transportation
                        bindItemAndFooter(item, v);
                        break;
                    case 10: // booking
                        bindBookingItemAndFooter(item, v);
                        break;
                    default:
                        break;
                }

                classVariant = getClassVariant();

                // The off-channel row is bound only when the current environment reports itself
                // enabled.
                if (AppConstants.getCurrentEnvironment().isEnabled()) {
                    bindOffChannelItem(item, v);
                }

                getDelegate().trackScreen(getLocalApp(), item.getTypeName());

                // Must come before updateFlightCountdown, because getFlightCountdownText reads
                // currentItem rather than the local item.
                currentItem = item;

                // flight
                if (item.getItemType() == 2) {
                    updateFlightCountdown(v);
                }
            }
        }
    }

    /**
     * Hides the panel for cancelled flights, when flight alerts are off, or when the text is empty
     * (that is, outside the countdown window). Otherwise it shows the text and schedules
     * countdownRunnable for the next minute boundary, removing any earlier posting so that at most
     * one is pending.
     */
    private void updateFlightCountdown(View v) {
        if (!isCancelledFlight() && sessionManager.isFlightAlertEnabled()) {
            String cdText = getFlightCountdownText();
            if (StringUtils.isEmpty(cdText)) {
                setViewVisibility(R.id.flight_countdown_panel, View.GONE, v);
            } else {
                setViewVisibility(R.id.flight_countdown_panel, View.VISIBLE, v);
                setTextOrHide(R.id.flight_countdown, Html.fromHtml(cdText), v);
                // Cancel old runable to update
                handler.removeCallbacks(countdownRunnable);
                boolean isScheduled = handler.postDelayed(countdownRunnable, millisUntilNextMinute());
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag, "Timer view updated, timer for next update is set: " + isScheduled);
                }
            }
        } else {
            setViewVisibility(R.id.flight_countdown_panel, View.GONE, v);
        }
    }

    /**
     * Example: at 10:15:42.300, next becomes 10:16:00.000, giving 17,700 ms. At exactly
     * 10:15:00.000 the result is the full 60,000 ms.
     */
    private long millisUntilNextMinute() {

        Calendar cal = DateUtils2.getLocalNowCalendar();

        Calendar next = DateUtils2.cloneCalendar(cal);
        next.add(Calendar.MINUTE, 1);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);

        long millis = next.getTimeInMillis() - cal.getTimeInMillis();

        // A negative difference falls back to one full minute, so postDelayed never gets a
        // negative delay.
        if (millis < 0) {
            millis = 60 * 1000L;
        }

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "Next update in " + (millis / 1000L) + " seconds");
        }

        return millis;
    }

    /**
     * Phones only; on tablets the footer and the navigation buttons are not bound at all. The
     * footer view must exist in the layout, but each button inside it is checked for null.
     */
    protected void bindFooterButtons(View item, ItineraryItem2 itineraryItem) {
        if (itineraryItem != null) {
            if (!isTablet()) {
                bindNavigationButtons(item);
                View footer = item.findViewById(R.id.buttons_footer);
                ImageButton getDirections = (ImageButton) footer.findViewById(R.id.get_directions_button);
                ImageView share = (ImageView) footer.findViewById(R.id.btn_share_by_email);

                // For items that are current under the sync clock, directions and share are made
                // INVISIBLE rather than GONE, so the footer keeps its layout; their listeners are
                // not set.
                if (itineraryItem.isCurrent(sessionManager.getSyncStatus())) {
                    if (getDirections != null) {
                        getDirections.setVisibility(View.INVISIBLE);
                    }
                    if (share != null) {
                        share.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (getDirections != null) {
                        getDirections.setVisibility(View.VISIBLE);
                        setDirectionsClickListener(getDirections);
                    }
                    if (share != null) {
                        share.setVisibility(View.VISIBLE);
                        setShareClickListener(share, itineraryItem);
                    }
                }


            }
        }
    }

    /**
     * Casts to FlightType and reads legs.get(0) for the title, so a flight needs at least one leg.
     * The title is the flight_item format filled with that leg's reference and count.
     * FlightCardItem then binds the card itself.
     */
    protected void bindFlightItem(ItineraryItem2 itineraryItem, View rootView) {

        FlightType currFlight = (FlightType) itineraryItem;

        ItineraryDetail itineraryDetail = currFlight.getLegs().get(0);
        setActionBarTitle(String.format(getString(R.string.flight_item),
                itineraryDetail.getReference(), itineraryDetail.getCount()));
        bindFooterButtons(rootView, itineraryItem);

        if (itineraryItem != null) {
            final View flightgRoot = rootView
                    .findViewById(R.id.optional_item_view_common_call_lyt);
            boolean show = shouldShowAddCall(itineraryItem);
            addCallButton(flightgRoot, show, "Flight");
        }
        new FlightCardItem(rootView, itineraryItem, getBaseActivity(), 1).bindCard();
    }

    /**
     * inTrip receives shouldShowAddCall's result; the variant decides what the button does and
     * whether it appears.
     */
    public void addCallButton(View parent, boolean inTrip, String itemName) {

        getClassVariant().initAddCallButton(this, parent, inTrip, itemName);
    }

    /**
     * A null button is skipped, matching the optional buttons in bindFooterButtons.
     */
    public void setDirectionsClickListener(ImageButton getDirections) {

        if (getDirections != null) {
            getDirections.setOnClickListener(new DirectionsClickListener(this));
        }
    }

    /**
     * Searches schedules from the first leg's origin to the last leg's destination. Example: legs
     * A→B and B→C give from A, to C, dated on the last leg's start trimmed to local start of day.
     * Non-stop filtering is off, and the bundle goes to FlightSchedulesRootActivity.
     */
    private void openFlightSchedules(FlightType flight) {
        List<ItineraryDetail> legs = flight.getLegs();

        ItineraryDetail firstLeg = flight.getFirstLeg();
        ItineraryDetail lastLeg = legs.get(legs.size() - 1);

        Airport from = Airport.createFromFlight(firstLeg.getLabel(), firstLeg.getOrigin());
        Airport to = Airport.createFromFlight(lastLeg.getTag(), lastLeg.getDestination());
        Date date = lastLeg.getStartDate4();

        Bundle b = new Bundle();

        b.putSerializable("from", from);
        b.putSerializable("to", to);
        b.putSerializable("date", DateUtils2.toLocalStartOfDay(date));

        b.putBoolean("nonstop", false);
        b.putBoolean("hide_yourself", false);

        Intent i = new Intent(getBaseActivity(), FlightSchedulesRootActivity.class);
        i.putExtras(b);

        getBaseActivity().startActivity(i);

    }

    protected void openWebView(String url, String title) {
        WebviewRootActivity.startWebview(getActivity(), url, title, 0, true);
    }

    /**
     * Used for type 6; bindTrainItem casts to TrainType.
     */
    private void bindItemAndFooter(ItineraryItem2 itineraryItem, View rootView) {
        bindTrainItem(rootView, itineraryItem);
        bindFooterButtons(rootView, itineraryItem);
    }

    /**
     * Maps the item type to its off-channel container and type string. Meetings have no container,
     * so no row is bound for them. Unknown types fall back to the flight container and "flight".
     */
    private void bindOffChannelItem(ItineraryItem2 itineraryItem, View rootView) {
        ViewGroup offChannelOption;
        String type;

        switch (itineraryItem.getItemType()) {
            case 1: // car rental
                offChannelOption = (ViewGroup) rootView.findViewById(R.id.item_list_off_channel_car);
                type = "car";
                break;
            case 10: // booking
                offChannelOption = (ViewGroup) rootView.findViewById(R.id.item_list_off_channel_booking);
                type = "booking";
                break;
            case 2: // flight
                offChannelOption = (ViewGroup) rootView.findViewById(R.id.item_list_off_channel_flight);
                type = "flight";
                break;
            case 3: // hotel
                offChannelOption = (ViewGroup) rootView.findViewById(R.id.item_list_off_channel_hotel);
                type = "hotel";
                break;
            case 6: // train / transportation
                offChannelOption = (ViewGroup) rootView.findViewById(R.id.item_list_off_channel_train);
                type = "train";
                break;
            case 5: // meeting
                offChannelOption = null;
                type = "meeting";
                break;
            default:
                offChannelOption = (ViewGroup) rootView.findViewById(R.id.item_list_off_channel_flight);
                type = "flight";
                break;
        }

        if (offChannelOption != null) {
            bindOffChannelButton(itineraryItem, offChannelOption, type);
        }
    }

    /**
     * Styles the header text, shows the business or leisure label, and either locks the row
     * (current items) or wires click listeners. The row is made visible in both cases.
     */
    private void bindOffChannelButton(final ItineraryItem2 itineraryItem, View offChannelOption, String type) {

        String offChannelTypeBusinessName = getResources().getString(R.string.off_channel_business_type_value);
        String offChannelTypeLeisureName = getResources().getString(R.string.off_channel_leisure_type_value);

        ((TextView) offChannelOption.findViewById(R.id.txt_trip_type_name)).setTextAppearance(getBaseActivity(),
                R.style.TextAppearance_24);

        ((TextView) offChannelOption.findViewById(R.id.txt_trip_type_name)).setTextColor(
                getResources().getColor(R.color.color_t2));

        ((TextView) offChannelOption.findViewById(R.id.txt_trip_type_name))
                .setText(getResources().getString(R.string.off_channel_item_title));

        // Example: position 0 shows the business label; positions 1, 2 and so on show the leisure
        // label.
        if (itineraryItem.getPosition() == 0) {
            ((TextView) offChannelOption.findViewById(R.id.txt_trip_type_value))
                    .setText(offChannelTypeBusinessName);
        } else {
            ((TextView) offChannelOption.findViewById(R.id.txt_trip_type_value))
                    .setText(offChannelTypeLeisureName);
        }

        ImageView icon = (ImageView) offChannelOption.findViewById(R.id.icon);

        // A current item's row cannot be changed: it is made non-clickable, its info icon is
        // hidden and the text is shifted left to fill the gap.
        if (itineraryItem.isCurrent(sessionManager.getSyncStatus())) {
            offChannelOption.setClickable(false);

            icon.setVisibility(View.GONE);

            // Adjusts margin
            View textTypeNameContainer = (View) ((TextView) offChannelOption
                    .findViewById(R.id.txt_trip_type_value)).getParent();

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textTypeNameContainer
                    .getLayoutParams();

            // Applied as 30 on the left through setMargins, which takes raw pixels. requestLayout
            // below makes the new margin take effect.
            int margin = 30;

            params.setMargins(margin, 0, 0, 0);

            textTypeNameContainer.requestLayout();
        } else {

            // The icon and the row have separate listeners. The row's listener receives both
            // labels and the type string taken from bindOffChannelItem.
            icon.setOnClickListener(new OffChannelDescriptionClickListener(this));

            offChannelOption.setOnClickListener(new OffChannelPurposeClickListener(this, itineraryItem,
                    offChannelTypeBusinessName, offChannelTypeLeisureName, type));
        }

        offChannelOption.setVisibility(View.VISIBLE);
    }

    /**
     * Card first, then footer, as in the other AndFooter wrappers.
     */
    private void bindMeetingItemAndFooter(ItineraryItem2 itineraryItem, View rootView) {
        bindMeetingItem(rootView, itineraryItem);
        bindFooterButtons(rootView, itineraryItem);
    }

    private void bindHotelItemAndFooter(ItineraryItem2 itineraryItem, View rootView) {
        bindHotelItem(rootView, itineraryItem);
        bindFooterButtons(rootView, itineraryItem);
    }

    /**
     * No listener is attached when the item is null.
     */
    private void setShareClickListener(View share, ItineraryItem2 item) {
        if (item != null) {
            share.setOnClickListener(new ShareTripClickListener(this, item));
        }
    }

    /**
     * Success means the response header status code equals 200000. The follow-up
     * ItemViewRefreshRunnable is posted to the handler instead of being run inline, so res and its
     * header must be non-null.
     */
    public void onOffChannelResponse(OffChannelResponse res, boolean isConnected) {
        boolean isSuccess = res.header.statusCode == 200000;
        ItemViewRefreshRunnable afterScheduler = new ItemViewRefreshRunnable(this, isSuccess);
        handler.post(afterScheduler);
    }

    /**
     * The receiver is registered with the app's general permission, so only broadcasters holding
     * it are delivered, and callbacks run on handler. The sync status is requested only when a new
     * receiver is registered.
     */
    private void registerPollingReceiver() {
        if (pollingReceiver == null) {
            pollingReceiver = createPollingReceiver();
            final IntentFilter filter = createSyncIntentFilter();
            getBaseActivity().registerReceiver(pollingReceiver, filter, AppConstants.getGeneralPermission(getBaseActivity()), handler);
            PollingService.requestSyncStatus(getBaseActivity());
        }
    }

    /**
     * The field is nulled so that a later onStart can register again. Both leaveDetails and
     * onDestroy call this, and the null check makes the second call a no-op.
     */
    private void unregisterPollingReceiver() {
        if (pollingReceiver != null) {
            IntentUtils.unregisterReceiverSafely(getBaseActivity(), pollingReceiver);
            pollingReceiver = null;
        }
    }

    /**
     * Protected so a subclass can listen for a different action; registerPollingReceiver uses
     * whatever it returns.
     */
    protected IntentFilter createSyncIntentFilter() {
        return new IntentFilter("app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION");
    }

    /**
     * The receiver keeps a reference to this screen until it is unregistered.
     */
    protected BroadcastReceiver createPollingReceiver() {
        return new PollingServiceSyncChangesdBroadcastReceiver(this);
    }

    public boolean isItemEditable(ItineraryItem2 item) {
        return getClassVariant().isItemEditable(item);
    }

    /**
     * Binds inside the transportation container: the call button, then the title, then TrainItem.
     * The item must be a TrainType or the cast fails.
     */
    public void bindTrainItem(View rootView, ItineraryItem2 item) {
        ViewGroup iv = (ViewGroup) rootView.findViewById(R.id.trip_item_transportation_view);
        if (item != null) {
            TrainType currTrain = (TrainType) item;
            final View trainRoot = iv.findViewById(R.id.optional_item_view_common_call_lyt);
            boolean show = shouldShowAddCall(currTrain);
            addCallButton(trainRoot, show, "Train");
            setActionBarTitle(getString(R.string.transportation_item));
            new TrainItem(iv, item, getBaseActivity()).bind();
        }
    }

    public boolean shouldShowAddCall(ItineraryItem2 item) {
        return getClassVariant().shouldShowAddCallBotton(item);
    }

    /**
     * Does nothing once the view is gone, which protects receiver callbacks that arrive after the
     * view is destroyed.
     */
    public void refreshDetails() {
        if (getView() != null) {
            updateDetails(getView());
        }
    }

    /**
     * Next and previous are enabled from the plan's position. Both listeners receive the manager
     * and the root view to rebind. Without a manager both buttons are disabled and get no
     * listeners.
     */
    public void bindNavigationButtons(View rootView) {

        ImageButton previousItem, nextItem;

        DailyPlanManager dailyPlanManager = getPlanManager();

        previousItem = (ImageButton) rootView.findViewById(R.id.prev_button);
        nextItem = (ImageButton) rootView.findViewById(R.id.next_button);

        if (dailyPlanManager != null) {

            nextItem.setEnabled(!dailyPlanManager.isLastItem());
            previousItem.setEnabled(!dailyPlanManager.isFirstItem());

            nextItem.setOnClickListener(new NextItemClickListener(this, dailyPlanManager, rootView));

            previousItem.setOnClickListener(new PreviousItemClickListener(this, dailyPlanManager, rootView));
        } else {
            nextItem.setEnabled(false);
            previousItem.setEnabled(false);
        }

    }

    /**
     * Reuses the static last instance unless none exists or the "id" argument names another trip.
     * Example: last trip "A" with argument id "B" rebuilds. An id of null with a non-null last
     * instance reuses it. Without arguments the last instance, possibly null, is returned as it
     * is.
     */
    final DailyPlanManager getPlanManager() {
        DailyPlanManager last = DailyPlanManager.getLastInstance();
        if (getArguments() != null) {
            String id = getArguments().getString("id");
            if (last == null || id != null && !last.getTripId().equals(id)) {
                // itemInVisit is dereferenced directly, so the id must name a trip that TripRepository
                // can find.
                Itinerary itemInVisit = TripRepository.findTrip(getArguments().getString("id"));
                // The adapter is built from the trip's items, id and entries, with a fresh
                // UnitPreferenceListener, and the manager is tied to the argument id.
                DailyPlanAdapter dailyPlanAdapter = new DailyPlanAdapter(
                        getBaseActivity(),
                        ItineraryCardBuilder.buildUpcomingItems(
                                getBaseActivity(),
                                new UnitPreferenceListener(getBaseActivity(), AppContext.getContext()),
                                itemInVisit.getItems(), itemInVisit.getId(), null, itemInVisit.getEntries(), itemInVisit));
                last = new DailyPlanManager(dailyPlanAdapter, id);
            }
        }

        return last;
    }

    /**
     * Navigates back, pops this screen on phones, refreshes a map it may have come from, then
     * stops listening for sync broadcasts.
     */
    final void leaveDetails() {
        FragmentManager fm = getFragmentManager();
        try {
            handleBackNavigation();
            if (!isTablet()) {
                fm.popBackStack();

            }
        } catch (IllegalStateException ex) {
            fm.popBackStack();

        }
        // When opened from the map, the map screen is found by its class-name tag and asked to
        // update.
        if (getArguments() != null && getArguments().containsKey("open from map")) {
            TripMapActivity tripMapActivity = (TripMapActivity) fm
                    .findFragmentByTag(TripMapActivity.class.getName());
            if (tripMapActivity != null) {
                tripMapActivity.updateMap(true);
            }

        }
        // Unregistering here means a screen that has left no longer reacts to sync broadcasts,
        // even before onDestroy.
        unregisterPollingReceiver();
    }

    /**
     * The schema HotelItem cast here and the UI com.welderel.ui.itembase.HotelItem share a simple
     * name, so the UI class is written fully qualified. Hotels get both a call button and a
     * variant-defined cancel button.
     */
    public void bindHotelItem(View rootView, ItineraryItem2 item) {

        ViewGroup iv = (ViewGroup) rootView.findViewById(R.id.trip_item_hotel_item_view);
        HotelItem currHotel = (HotelItem) item;
        if (currHotel != null) {
            setActionBarTitle(getString(R.string.hotel_item));
            new com.welderel.ui.itembase.HotelItem(iv, item, getBaseActivity()).bind();
            final View callRoot = iv.findViewById(R.id.optional_item_view_common_call_lyt);
            final View cancelRoot = iv.findViewById(R.id.optional_item_view_common_cancel_lyt);
            boolean show = shouldShowAddCall(currHotel);
            addCallButton(callRoot, show, "Hotel");
            addCancelButton(cancelRoot, currHotel);
        }

    }

    /**
     * The variant decides whether a cancel action exists for this hotel and what it does.
     */
    public void addCancelButton(View view, HotelItem currHotel) {

        getClassVariant().initAddCancelButton(this, view, currHotel);
    }

    /**
     * Same pattern as bookings: the call button, then the title, then the UI item's bindViews.
     */
    private void bindCarItem(View rootView, ItineraryItem2 item) {

        ViewGroup iv = (ViewGroup) rootView.findViewById(R.id.trip_item_car_item_view);
        CarRental currCar = (CarRental) item;
        if (currCar != null) {
            final View callRoot = iv.findViewById(R.id.optional_item_view_common_call_lyt);
            boolean show = shouldShowAddCall(currCar);
            addCallButton(callRoot, show, "CarRental");
            setActionBarTitle(getString(R.string.car_rental_item_view));
            new CarRentalItem(iv, currCar, getBaseActivity()).bindViews();
        }

    }

    /**
     * The item must be a Booking for the cast; a null item binds nothing.
     */
    private void bindBookingItem(View rootView, ItineraryItem2 item) {
        ViewGroup iv = (ViewGroup) rootView.findViewById(R.id.trip_item_booking_view);
        Booking currBooking = (Booking) item;
        if (currBooking != null) {
            final View callRoot = iv.findViewById(R.id.optional_item_view_common_call_lyt);
            boolean show = shouldShowAddCall(currBooking);
            addCallButton(callRoot, show, "Booking");
            setActionBarTitle(getString(R.string.booking_item_view));
            new BookingItem(iv, currBooking, getBaseActivity()).bindViews();
        }
    }

    private void bindCarItemAndFooter(ItineraryItem2 itineraryItem, View rootView) {
        bindCarItem(rootView, itineraryItem);
        bindFooterButtons(rootView, itineraryItem);
    }

    private void bindBookingItemAndFooter(ItineraryItem2 item, View rootView) {
        bindBookingItem(rootView, item);
        bindFooterButtons(rootView, item);
    }

    /**
     * Runs once from onCreateView. It reads the initial sync flag, resolves the item, reveals the
     * matching child view, refreshes the host menu and then does the full bind through
     * updateDetails.
     */
    @SuppressLint("NewApi")
    private void bindItemView(ViewGroup rootView) {
        if (getArguments() != null) {
            // Defaults to false when the argument is absent, so the spinner stops unless the
            // opener says a sync is running.
            syncActive = getArguments().getBoolean("sync_active", false);
        }

        ItineraryItem2 item = null;
        DailyPlanManager dailyPlanManager = getPlanManager();
        if (dailyPlanManager != null) {

            tripId = dailyPlanManager.getTripId();
            item = dailyPlanManager.getCurrentItemOrOldItem(currentItem);
            // When no item is shown yet, look it up by the id passed in the arguments
            if (currentItem == null && getArguments() != null && getArguments().containsKey("item_id")) {
                String itemId = getArguments().getString("item_id");
                // Example: with currentItem still null and item_id "X", the item becomes
                // getItemById("X") even if the manager already has a current item.
                item = dailyPlanManager.getItemById(itemId);
            }
            if (item != null) {
                switch (item.getItemType()) {
                    case 1: // car rental
                        showItemViewById(rootView, R.id.trip_item_car_item_view);
                        break;
                    case 2: // flight
                        showItemViewById(rootView, R.id.trip_item_flight_view);

                        break;
                    case 5: // meeting
                        showItemViewById(rootView, R.id.trip_item_meetig_view);
                        break;
                    case 3: // hotel
                        showItemViewById(rootView, R.id.trip_item_hotel_item_view);
                        break;
                    case 6: // train / transportation
                        showItemViewById(rootView, R.id.trip_item_transportation_view);
                        break;
                    case 10: // booking
                        showItemViewById(rootView, R.id.trip_item_booking_view);
                        break;
                    default:
                        break;
                }
                getBaseActivity().refreshOptionsMenu();
                getDelegate().trackScreen(getLocalApp(), item.getTypeName());

            }
        }

        // Assigned even when null, so updateDetails receives this fallback and can call
        // leaveDetails if nothing resolves.
        currentItem = item;
        updateDetails(rootView);
    }

    /**
     * Exactly the child whose id equals vId is shown and all other children of the middle panel
     * are hidden. If no child matches, every child ends up hidden.
     */
    private void showItemViewById(ViewGroup rootView, int vId) {
        ViewGroup ivg;

        ivg = (ViewGroup) rootView.findViewById(R.id.item_view_middle);
        for (int f = 0; f < ivg.getChildCount(); f++) {

            if (ivg.getChildAt(f).getId() != vId) {
                ivg.getChildAt(f).setVisibility(View.GONE);
            } else {
                ivg.getChildAt(f).setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Meetings get no call button, unlike the other item types.
     */
    public void bindMeetingItem(View rootView, ItineraryItem2 item) {

        ViewGroup iv = (ViewGroup) rootView.findViewById(R.id.trip_item_meetig_view);
        Meeting currMeeting = (Meeting) item;
        if (currMeeting != null) {
            setActionBarTitle(getString(R.string.meeting_item));
            new MeetingItem(iv, item, getBaseActivity()).bind();
        }
    }

    /**
     * Skipped when the screen is not attached or not visible, so the host's menu item is only
     * touched while this screen owns it.
     */
    protected void startRefreshAnimation() {
        if (isAdded() && amIVisible()) {

            DebugLog.logDebug(logTag, "startRefreshAnimation");
            getBaseActivity().startRefreshAnimation(refreshMenuItem);
        }
    }

    /**
     * While syncActive is true the call is ignored, so the spinner keeps running until the
     * receiver reports that the sync has ended.
     */
    protected void stopRefreshAnimation() {
        if (isAdded() && amIVisible()) {

            DebugLog.logInfo(logTag, "stopRefreshAnimation");
            if (!syncActive) {
                getBaseActivity().stopRefreshAnimation(refreshMenuItem);
            }

        }

    }

    @Override
    public boolean isAutoFullSwitch() {
        return autoFullSwitch;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public void callReport(String testName) {

    }

    /**
     * Same request as handleRefreshRequest, but a failed network check leaves the animation as it
     * is.
     */
    protected void startPollingIfConnected() {
        if (NetworkUtils.checkNetworkShortToast()) {
            syncActive = true;
            PollingService.requestManualSync(AppContext.getContext());
        }
    }

    /**
     * Example: base URL plus "/trips/trip/" plus "hotel", then "/edit.ahtml?tripId=T1&itemId=I9&",
     * with the language parameter appended by RequestHeaders. currentItem must be set.
     */
    private void openEditPage(StringBuilder urlBuilder, String analyticsName,
                              String title) {
        if (urlBuilder != null) {
            urlBuilder.append("/edit.ahtml");
            urlBuilder.append("?tripId=");
            urlBuilder.append(tripId);
            urlBuilder.append("&itemId=");
            urlBuilder.append(currentItem.getId());
            urlBuilder.append('&');
            RequestHeaders.appendLangTo(getBaseActivity(), urlBuilder);
            openWebView(urlBuilder.toString(), title);
            getDelegate().trackScreen(getLocalApp(), analyticsName);
        }
    }

    /**
     * Returns a "departs in" text only when currentItem is a flight leaving within 1 to 240
     * minutes by the sync clock, and "" in every other case.
     */
    public String getFlightCountdownText() {
        if (currentItem instanceof FlightType) {

            FlightType flight = (FlightType) currentItem;
            TimeSource localNow = sessionManager.getSyncStatus();

            Date flightOut = getItemDate(flight, true);

            Calendar calNow = localNow.localCalendar();

            int minutesTillFlight = 0;

            if (flightOut != null) {
                // Only the time set from flightOut is used, so the calendar's initial "now" value
                // does not matter.
                Calendar calFlight = DateUtils2.getNowCalendar();

                calFlight.setTime(flightOut);

                long beforeFlight = calFlight.getTimeInMillis() - calNow.getTimeInMillis();

                long minutesBeforeFlight;
                if (beforeFlight > 0) {
                    // Future times add one minute before dividing. Example: 90,000 ms gives
                    // (90,000 + 60,000) / 60,000 = 2, and exactly 60,000 ms also gives 2. Past
                    // times give zero or a negative number.
                    minutesBeforeFlight = (beforeFlight + 60 * 1000) / (60 * 1000);
                } else {
                    minutesBeforeFlight = beforeFlight / (60 * 1000);
                }
                // Negative or oversized values leave minutesTillFlight at 0, which makes the
                // method return "".
                if (minutesBeforeFlight <= Integer.MAX_VALUE && minutesBeforeFlight >= 0) {
                    minutesTillFlight = (int) minutesBeforeFlight;
                }

                // Example: 135 minutes gives days 0, hours 2 and minutes 15, which are passed to
                // formatDuration after the countdown prefix.
                if (minutesTillFlight > 0 && minutesTillFlight <= 240) {

                    int days = 0;

                    if (minutesTillFlight >= 24 * 60) {
                        days = minutesTillFlight / (24 * 60);

                        minutesTillFlight -= days * 24 * 60;
                    }
                    int hours = 0;
                    if (minutesTillFlight >= 60) {
                        hours = minutesTillFlight / 60;
                        minutesTillFlight -= hours * 60;
                    }

                    String inString = getString(R.string.flight_departs_in_countdown) + " " + durationFormatter.formatDuration(
                            getBaseActivity(),
                            days,
                            hours,
                            minutesTillFlight);
                    return inString;
                }
            }
        }
        return "";

    }

    /**
     * The receiver is registered before super.onStart. onStop does not unregister it, so it stays
     * active until leaveDetails or onDestroy.
     */
    @Override
    public void onStart() {
        registerPollingReceiver();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows the action bar only when this screen is visible and always keeps the soft keyboard
     * hidden. If an item was already shown and the view exists, it rebinds so that statuses and
     * the countdown are current after returning.
     */
    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        if (amIVisible()) {
            getBaseActivity().getSupportActionBar().show();
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onResume();
        if (currentItem != null && getView() != null) {
            updateDetails(getView());
        }

    }

    /**
     * An invisible screen or a hidden container leaves the menu untouched. Otherwise the menu is
     * rebuilt, the refresh item is captured and the edit entries are revealed by item type.
     * Finally the spinner state is matched to syncActive.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (DebugLog.isVerboseEnabled()) {
            DebugLog.logVerbose(logTag, "onCreateOptionsMenu: mItem: " + currentItem);
        }

        if (!isVisible() || !isContainerVisible()) {
            return;
        }

        DebugLog.logDebug(logTag, "onCreateOptionsMenu");

        menu.clear();
        inflater.inflate(R.menu.item_view_navigation_menu, menu);

        refreshMenuItem = menu.findItem(R.id.action_refersh);

        // In tablet portrait the share entry is moved into the overflow menu.
        if (isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            MenuItem shareTripMenuItem = menu
                    .findItem(R.id.item_view_navigation_menu_action_share_trip);
            MenuItemCompat
                    .setShowAsAction(shareTripMenuItem, MenuItem.SHOW_AS_ACTION_NEVER);

        }

        menu.setQwertyMode(true);

        // Reads the static last manager directly, so one must exist here. Edit entries appear only
        // for an active trip and an item the variant calls editable; bookings (type 10) have no
        // edit entry.
        ItineraryItem2 item = DailyPlanManager.getLastInstance().getCurrentItem();
        if (item != null && !TripRepository.isTripInactive(tripId)
                && isItemEditable(DailyPlanManager.getLastInstance().getCurrentItem())) {
            switch (item.getItemType()) {

                case 2: // flight
                    menu.findItem(R.id.item_view_navigation_menu_edit_flight_details).setVisible(true);
                    break;
                case 1: // car rental
                    menu.findItem(R.id.item_view_navigation_menu_edit_car_details).setVisible(true);
                    break;
                case 5: // meeting
                    menu.findItem(R.id.item_view_navigation_menu_edit_meeting_details).setVisible(true);
                    break;
                case 3: // hotel
                    menu.findItem(R.id.item_view_navigation_menu_edit_hotel_details).setVisible(true);
                    break;
                case 6: // train / transportation
                    menu.findItem(R.id.item_view_navigation_menu_edit_transportation_details).setVisible(true);
                    break;
                default:
                    break;
            }

        }

        showPendingAlert();

        if (syncActive) {
            startRefreshAnimation();
        } else {
            stopRefreshAnimation();
        }
    }

    /**
     * Every handled entry returns true; anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        DailyPlanManager dailyPlanManager = getPlanManager();

        // The base URL prefix is built before the entry is known, and only the edit branches use
        // it.
        StringBuilder urlBuilder = new StringBuilder(AppConstants.getCurrentEnvironment().getBaseUrl());
        urlBuilder.append("/trips/trip/");

        // The first child of the screen's view is the layout rebound by next and previous, so
        // getView must be non-null here.
        ViewGroup rootView = (ViewGroup) ((ViewGroup) getView()).getChildAt(0);

        if (item.getItemId() == R.id.item_view_navigation_menu_edit_flight_details) {
            resetActionBar();
            openEditPage(urlBuilder.append("flight"), "EditFlight",
                    getString(R.string.menu_edit_flight_details));
            res = true;
        } else if (item.getItemId() == R.id.item_view_navigation_menu_edit_car_details) {
            resetActionBar();
            openEditPage(urlBuilder.append("car"), "EditCar",
                    getString(R.string.menu_edit_car_details));
            res = true;
        } else if (item.getItemId() == R.id.item_view_navigation_menu_edit_hotel_details) {
            resetActionBar();
            openEditPage(urlBuilder.append("hotel"), "EditHotel",
                    getString(R.string.menu_edit_hotel_details));
            res = true;
        } else if (item.getItemId() == R.id.item_view_navigation_menu_edit_meeting_details) {
            resetActionBar();
            openEditPage(urlBuilder.append("meeting"), "EditMeeting",
                    getString(R.string.menu_edit_meeting_details));
            res = true;
        } else if (item.getItemId() == R.id.item_view_navigation_menu_edit_transportation_details) {
            resetActionBar();
            openEditPage(urlBuilder.append("transport"),
                    "EditTrain",
                    getString(R.string.menu_edit_transportation_details));
            res = true;
        } else if (item.getItemId() == R.id.item_view_navigation_menu_get_directions) {
            dailyPlanManager.showDirections(currentItem, getBaseActivity());
            res = true;
        } else if (item.getItemId() == R.id.item_view_navigation_menu_settings) {
            Intent intent = new Intent(getActivity(), SettingsWrapperActivity.class);
            intent.putExtra("EXTRA_TARGET_ACTIVITY_NAME", TripActivity.class);
            startActivity(intent);
            getBaseActivity().overridePendingTransition(R.anim.static_anim, R.anim.static_anim);
            getDelegate().trackScreen(getLocalApp(), "MenuSettings");
            res = true;
        } else if (item.getItemId() == R.id.item_view_navigation_menu_alternate_flights) {
            resetActionBar();

            if (currentItem != null && currentItem instanceof FlightType) {
                // Cleared before the schedules screen opens and restored by handleBackNavigation.
                // Items that are not flights only get the action-bar reset and animation stop.
                autoFullSwitch = false;
                openFlightSchedules((FlightType) currentItem);
            }

            stopRefreshAnimation();

            res = true;
        } else if (item.getItemId() == R.id.item_view_navigation_menu_action_next) {

            // The bounds are checked here as well, because the menu entries are not disabled at
            // the ends the way the footer buttons are.
            if (!dailyPlanManager.isLastItem()) {
                dailyPlanManager.showNextItem();
                updateDetails(rootView);
                getDelegate().trackScreen(getLocalApp(), "NextItem");
            }
            res = true;
        } else if (item.getItemId() == R.id.item_view_navigation_menu_action_previous) {
            if (!dailyPlanManager.isFirstItem()) {
                dailyPlanManager.showPreviousItem();
                updateDetails(rootView);
                getDelegate().trackScreen(getLocalApp(), "PrevItem");
            }
            res = true;
        } else if (item.getItemId() == R.id.action_refersh) {
            // On tablets the refresh entry is consumed without starting a sync.
            if (!isTablet()) {
                handleRefreshRequest(getView());
            }
            res = true;
        } else if (item.getItemId() == R.id.item_view_navigation_menu_action_share_trip) {
            MiscNotificationsManager.getInstance().openItemDetails(
                    getBaseActivity(), currentItem, false);

            getDelegate().trackScreen(getLocalApp(),
                    "ShareTrip Item");
            res = true;
        } else if (item.getItemId() == android.R.id.home) {
            // Routed through the host activity so that the override of onBackPressed here is
            // applied.
            getActivity().onBackPressed();
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }

        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        applyOrientationLayout(newConfig.orientation);
    }

    /**
     * Tablets only. Example: in landscape the weights are 19/62/19 out of 100. In portrait the
     * middle panel gets 100 and the side panels get width 0 with weight 0, so they take no space.
     */
    private void applyOrientationLayout(int orientation) {
        if (isTablet()) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                middlePanel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 62));

                leftPanel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 19));
                rightPanel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 19));
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                middlePanel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 100));
                leftPanel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0));
                rightPanel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0));
            }

            if (getView() != null) {
                getView().requestLayout();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The superclass sees the result only when the variant reports that it did not handle it.
        if (!getClassVariant().handleOnActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's returned view is not used; this layout replaces it.
        super.onCreateView(inflater, container, savedInstanceState);

        DebugLog.logDebug(logTag, "oncreateView");

        ViewGroup switcherLayout = (ViewGroup) inflater.inflate(R.layout.trip_item_view_switcher, container, false);
        // The panels are captured before bindItemView and applyOrientationLayout, which both
        // depend on this layout.
        leftPanel = (LinearLayout) switcherLayout.findViewById(R.id.item_view_left);
        rightPanel = (LinearLayout) switcherLayout.findViewById(R.id.item_view_right);
        middlePanel = (LinearLayout) switcherLayout.findViewById(R.id.item_view_middle);

        bindItemView(switcherLayout);

        if (isTablet()) {

            // The initial orientation comes from the application context's configuration, because
            // onConfigurationChanged only covers later changes.
            int orientation = AppContext.getContext().getResources().getConfiguration().orientation;
            applyOrientationLayout(orientation);
        }

        return switcherLayout;
    }

    @Override
    public void onPause() {
        // Has no effect while syncActive is true; see stopRefreshAnimation.
        stopRefreshAnimation();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroy() {
        // Unregisters before resetting the action bar, so no broadcast can rebind this screen
        // while it is torn down.
        unregisterPollingReceiver();
        resetActionBar();
        super.onDestroy();
    }

    /**
     * Adjusts the menu entries just before display; returns early when the screen is not visible.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        if (DebugLog.isVerboseEnabled()) {
            DebugLog.logVerbose(logTag, "onPrepareOptionsMenu: mItem: " + currentItem);
        }

        if (!amIVisible()) {
            return;
        }

        MenuItem directionsItem = menu.findItem(R.id.item_view_navigation_menu_get_directions);

        if (directionsItem != null) {
            directionsItem.setTitle(R.string.text_get_directions);
            directionsItem.setIcon(android.R.drawable.ic_menu_directions);
        }

        // This local shadows the field and is read from the static last manager, so it can differ
        // from the item bound in this screen.
        ItineraryItem2 currentItem = DailyPlanManager.getLastInstance().getCurrentItem();

        if (menu.findItem(R.id.item_view_navigation_menu_alternate_flights) != null) {
            // alternate flights only for flight items
            menu.findItem(R.id.item_view_navigation_menu_alternate_flights)
                    .setVisible(
                            currentItem != null && currentItem.getItemType() == 2
                    );
        }

        if (menu.findItem(R.id.item_view_navigation_menu_action_share_trip) != null) {
            // Share is offered only for an existing item that is not current under the sync clock,
            // which matches the footer's share button.
            if (currentItem != null && !currentItem.isCurrent(sessionManager.getSyncStatus())) {
                menu.findItem(R.id.item_view_navigation_menu_action_share_trip).setVisible(
                        true);
            } else {
                menu.findItem(R.id.item_view_navigation_menu_action_share_trip).setVisible(
                        false);
            }
        }
    }

    @Override
    public void onError(int result) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "Error in weather request: " + result);
        }
        // The result code is only logged, and only when debug logging is on; the follow-up always
        // runs through the handler.
        handler.post(new ItemViewNavigationTask(this));
    }

    /**
     * The cast assumes each result delivered here is an OffChannelResponse, as produced by
     * sendOffChannelRequest's parser.
     */
    @Override
    public void onJsonResult(BaseJsonResponse response, boolean isConnected) {
        onOffChannelResponse((OffChannelResponse) response, isConnected);
    }

    /**
     * Hooks that differ per build variant, loaded once by getClassVariant and used for the call
     * and cancel buttons, edit rights and activity results.
     */
    interface ClassVariant extends WmVariant {

        boolean shouldShowAddCallBotton(ItineraryItem2 item);

        void initAddCallButton(ItemViewNavigationActivity activity, View callRoot, boolean inTrip, String itemName);

        boolean isItemEditable(ItineraryItem2 item);

        void initAddCancelButton(ItemViewNavigationActivity activity, View callRoot, HotelItem currHotel);

        boolean handleOnActivityResult(ItemViewNavigationActivity activity, int requestCode, int resultCode, Intent data);
    }

    /**
     * Static, so it holds only the explicit reference to the screen. It turns sync broadcasts into
     * changes to syncActive, the spinner and the bound item.
     */
    public static class PollingServiceSyncChangesdBroadcastReceiver extends BroadcastReceiver {
        final ItemViewNavigationActivity activity;

        protected PollingServiceSyncChangesdBroadcastReceiver(ItemViewNavigationActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                BitFlags changes = PollingService.parseChangesIntent(intent);
                if (changes != null) {

                    // When isFlag7Set reports true, the sync is treated as over. If the trip can
                    // no longer be found the screen leaves; otherwise it rebinds only when
                    // visible.
                    if (changes.isFlag7Set()) {
                        activity.syncActive = false;
                        // Without a view only the flag changes; the next onCreateOptionsMenu
                        // applies the spinner state.
                        if (activity.getView() != null) {
                            activity.stopRefreshAnimation();
                            Itinerary trip = TripRepository.findTrip(activity.tripId);
                            if (trip == null) {
                                if (DebugLog.isDebugEnabled()) {

                                    DebugLog.logDebug(logTag, "changes.getChanges()="
                                            + changes.getBits());
                                }
                                activity.leaveDetails();
                            } else {
                                if (activity.isVisible()
                                        && activity.isContainerVisible()) {
                                    DebugLog.logDebug(logTag,
                                            "polling upcoming - I`m visible - thus me do udpate!");
                                    activity.refreshDetails();
                                }
                            }
                        }
                    } else if (changes.hasAnyStatusFlag()) {
                        // Any other status flag marks a sync as running, and the spinner starts
                        // only if the view still exists.
                        activity.syncActive = true;
                        if (activity.getView() != null) {
                            activity.startRefreshAnimation();

                        }
                    }
                }
            }
        }

    }

}
