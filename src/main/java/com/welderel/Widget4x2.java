/*
 * Drives a home-screen widget that shows the user's trips and lets them page through trip items.
 * Broadcasts arrive in onReceive, which hands them to handleIntent. It dispatches on the intent
 * action and, for URIs with the wmwidget scheme, on clicks for trips, items and the left and right
 * arrows. createRemoteViews picks one of three screens (no trip, in-trip, upcoming trips) and
 * fills it, reading and adjusting a per-widget StateInfo that holds the screen type and paging
 * position. That state is cached as bytes under a key derived from the widget id. Arrow clicks
 * change it, save it and redraw only that widget through onUpdate.
 */
package com.welderel;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.analytics.f;
import com.galletix.reporting.DirectReportEvent;
import com.galletix.reporting.ReportingManager;
import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.FieldComparator;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.schemas.itinerary.TrainType;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;
import com.welderel.ui.ItineraryWidgetRenderer;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.ui.activities.singlepane.WelcomeScreenRootActivity;
import com.welderel.utils.Cache;
import com.welderel.utils.CollectionUtils;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentFactory;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Click targets in the layouts are PendingIntents that either broadcast back to this provider
 * through makeIntent or start activities directly.
 */
public class Widget4x2 extends AppWidgetProvider {

    /**
     * Used both as the log tag and as the first segment of every tracked page path.
     */
    private static final String TAG = Widget4x2.class.getSimpleName();

    public static final DateFormatPattern FORMAT_SHORT = DateFormatPattern.dayOfWeekMonthDd;

    public static final DateFormatPattern FORMAT_MEDIUM = DateFormatPattern.dayMonthDdTime12;

    public static final DateFormatPattern FORMAT_LONG = DateFormatPattern.dayMonthDd24h;

    /**
     * Static so it outlives the provider object that set it. It is set by WIDGET_UPDATE_ALL and
     * cleared only in createInTripViews when the selected trip has items, where it makes the
     * position jump to the current item.
     */
    private static boolean forceReload = false;

    /**
     * Both comparators use the same field selector. Trips and items are re-sorted on every render,
     * so the stored position always indexes a list sorted the same way.
     */
    private final Comparator<Itinerary> tripComparator = new FieldComparator<>(6);
    private final Comparator<ItineraryItem2> itemComparator = new FieldComparator<>(6);

    /**
     * Created on the first trackPageView call and reused afterwards on this instance.
     */
    private com.google.android.gms.analytics.k tracker;

    /**
     * Per-widget rendering state, serialized as three ints in the order the fields are declared.
     */
    class StateInfo implements Persistable {

        private static final long serialVersionUID = 0L;

        protected int widgetId;
        protected int position;
        /**
         * Which screen was last rendered, using the switch values in createRemoteViews: 0 no trip,
         * 1 in-trip, 2 upcoming.
         */
        protected int screenType;

        protected StateInfo() {
            widgetId = 0;
            position = 0;
            // -1 matches none of the screen targets, so the first render always sees a change and
            // resets position to 0.
            screenType = -1;
        }

        @Override
        public void internalize(DataInput input) throws IOException {
            // Must read in the same order that externalize writes: widgetId, position, screenType.
            // Reordering either side makes every stored state decode into the wrong fields.
            widgetId = input.readInt();
            position = input.readInt();
            screenType = input.readInt();
        }

        @Override
        public void externalize(DataOutput output) throws IOException {
            output.writeInt(widgetId);
            output.writeInt(position);
            output.writeInt(screenType);
        }

    }

    /**
     * Every self-directed click and broadcast gets this provider as its target, with only the
     * action varying. They all come back through onReceive, and callers tell them apart by action
     * and data URI.
     */
    protected static Intent makeIntent(Context context, String action) {
        return IntentUtils.createPackageClassActionIntent(context, Widget4x2.class, action);
    }

    /**
     * Every exception from handleIntent is caught here and only logged when warnings are enabled.
     * A bad URI or missing trip data therefore ends the broadcast without the exception leaving
     * the receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            handleIntent(context, intent);
        } catch (Exception e) {
            if (DebugLog.isWarningEnabled()) {
                DebugLog.logWarning(TAG, "onRecieve error: " + e.getMessage());
            }
        }
    }

    /**
     * Separate patterns for the start and end of the trip date range shown in headers.
     */
    private static final DateFormatPattern dateFormatStart = DateFormatPattern.dayOfWeekMonthDd;
    private static final DateFormatPattern dateFormatEnd = DateFormatPattern.dayMonthDdYear;

    private DateFormatter startDateFormat, endDateFormat;

    /**
     * Builds both formatters lazily from the current locale and the device's date order, and keeps
     * them for the life of this instance. If either is missing, both are rebuilt, and the fields
     * are assigned only after both were created.
     */
    private void ensureDateFormats(Context context) {
        if (startDateFormat == null || endDateFormat == null) {
            final Locale locale = LocaleUtils.getLocale(context);
            final int order = DateUtils2.getDateOrder(context, true);
            final DateFormatter tmpStartDateFormat = DateUtils2.createStyleFormatter(dateFormatStart, locale, order);
            final DateFormatter tmpEndDateFormat = DateUtils2.createStyleFormatter(dateFormatEnd, locale, order);
            startDateFormat = tmpStartDateFormat;
            endDateFormat = tmpEndDateFormat;
        }
    }

    private DateFormatter getStartDateFormat(Context context) {
        ensureDateFormats(context);
        return startDateFormat;
    }

    private DateFormatter getEndDateFormat(Context context) {
        ensureDateFormats(context);
        return endDateFormat;
    }

    /**
     * Example: widget 42 maps to the cache key widget_state_42. loadState, saveState and
     * deleteState must all go through this same key.
     */
    private String stateKey(int widgetID) {
        return String.format("widget_state_%d", widgetID);
    }

    /**
     * Set to true only by the manual sync action, just before onUpdate runs on this same object.
     * createRemoteViews reads it to swap the refresh button for the progress bar.
     */
    private boolean refreshing = false;
    /**
     * Lazily created by getEmptyIntent and shared by both disabled arrows.
     */
    private PendingIntent emptyPendingIntent;

    /**
     * Manual sync needs both sign-in and a network connection; if either is missing, the sync
     * action does nothing.
     */
    private boolean needsSetup(Context context) {
        final SettingsManager settings = SettingsManager.getInstance(context);
        return !settings.isSignedIn() || !NetworkUtils.isNetworkConnected(context);
    }

    /**
     * Looser than needsSetup because only sign-in is checked, so clicks and the refresh button
     * still work without a network.
     */
    private boolean isAppReady(Context context) {
        SettingsManager settings = SettingsManager.getInstance(context);
        return settings.isSignedIn();
    }

    /**
     * Always returns a state carrying the requested widget id. With nothing cached it returns a
     * default state, and when the cached bytes fail to parse it returns a fresh default. A corrupt
     * entry thus restarts paging at position 0 with screen type -1.
     */
    StateInfo loadState(int widgetId) {
        StateInfo state = new StateInfo();
        state.widgetId = widgetId;
        byte[] binary = Cache.getInstance().get(stateKey(widgetId));
        if (binary != null) {
            try {
                state = DataStreams.internalizeFrom(binary, state);
            } catch (IOException e) {
                state = new StateInfo();
                state.widgetId = widgetId;
            }
        }
        return state;
    }

    /**
     * If serializing throws an IOException, nothing is written, and any state cached earlier for
     * this widget stays in place.
     */
    void saveState(StateInfo state) {
        Cache cache = Cache.getInstance();

        try {
            byte[] bytes = DataStreams.externalizeToBytes(state);
            // kept for one week
            cache.put(stateKey(state.widgetId), bytes, 604800000L);
        } catch (IOException e) {
            // maybe it would be a good idea to log this error
        }
    }

    private void deleteState(int widgetId) {
        Cache.getInstance().remove(stateKey(widgetId));
    }

    /**
     * The handler is created on the calling thread, and the runnable's run method is called
     * directly rather than posted, so its work executes synchronously within this call.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Handler handler = new Handler();
        new WidgetUpdateRunnable(this, appWidgetIds, context, handler, appWidgetManager).run();
    }

    /**
     * Branch order matters here. The three app actions are matched by action alone before any
     * scheme check, and only URIs with the wmwidget scheme reach the click and paging handling.
     * Every other broadcast, including the framework's widget callbacks, goes to the base class.
     */
    private final void handleIntent(Context context, Intent i) {

        String action = i.getAction();
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        if ("app_actions.action.MANUAL_SYNC".equals(action)) { // handle manual syncronization action
            if (needsSetup(context)) {
                return;
            }

            // The flag is raised before every widget is redrawn, so they show the progress bar;
            // after that the sync is requested.
            refreshing = true;
            onUpdate(context, widgetManager, getWidgetIds(context, widgetManager));
            PollingService.requestManualSync(context);
            trackScreen(context, "Sync initiated");
        } else if ("app_actions.action.WIDGET_UPDATE_ALL".equals(action)) { // force reload
            // send update to all of them
            int[] ids = getWidgetIds(context, widgetManager);
            // Raising the static flag before onUpdate makes the in-trip screen re-select the
            // current item instead of keeping the saved position.
            forceReload = true;
            onUpdate(context, widgetManager, ids);
        } else if ("app_actions.action.WIDGET_OPEN_APP".equals(action)) {
            trackScreen(context, "StartApp");
            Intent intent;

            if (LocalApplication.isTablet())
                intent = new Intent(context, HomeNavigationActivity.class);
            else
                intent = new Intent(context, HomeActivity.class);

            // NEW_TASK is required because the activity is started from a receiver context, which
            // has no task of its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Home finishes at once when its intent has no extras.
            intent.putExtras(new Bundle());
            context.startActivity(intent);
            // Reports entering the home screen from the widget after the launch is requested.
            reportEnter(context, "homeScreen", "dailyPlan");
        } else if ("wmwidget".equals(i.getScheme())) {
            // ensure app is ready
            if (!isAppReady(context))
                return;

            // The debounce applies only to the two activity-opening clicks; arrow paging is not
            // throttled.
            if ((Intent.ACTION_VIEW.equals(action)) || ("app_actions.action.VIEW_ITINERARY_ITEM".equals(action))) {
                final SettingsManager settings = SettingsManager.getInstance(context);

                // Two clicks less than 1500 ms apart on the elapsed-realtime clock count as one,
                // and Math.abs also suppresses a click when the stored time is later than now.
                // Example: stored 10000 and now 11200 gives 1200, so the click is dropped; now
                // 11600 gives 1600, so it is handled after markWidgetClick is called.
                if (Math.abs(SystemClock.elapsedRealtime() - settings.getWidgetClickTime()) < 1500) {
                    DebugLog.logDebug("Widget", "multiple click event - suppress");
                    return;
                }
                DebugLog.logDebug("Widget", "single click event - handle");
                settings.markWidgetClick();
            }

            if (Intent.ACTION_VIEW.equals(action)) {
                trackScreen(context, "ViewTrip");
                // get data from URL
                String tripIdLong;

                List<String> piece = getPathSegments(i);
                tripIdLong = getItemAt(piece, 0);

                final Bundle bundle = new Bundle();
                final Intent upIntent;
                // Tablet and phone open different home activities with different target codes;
                // only the phone variant also selects a default tab.
                if (LocalApplication.isTablet()) {
                    upIntent = new Intent(context, HomeNavigationActivity.class);
                    bundle.putInt("contains_target_id_key", 690);
                } else {
                    upIntent = new Intent(context, HomeActivity.class);
                    bundle.putInt("contains_target_id_key", 691);
                    bundle.putInt("open_with_default_tab_key", 1);
                }
                // A timestamp action makes each launch intent differ from earlier ones.
                upIntent.setAction(Long.toString(System.currentTimeMillis()));
                upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                bundle.putString("id", tripIdLong);
                upIntent.putExtras(bundle);
                context.startActivity(upIntent);
                // Both trip and item clicks report entering the daily plan screen.
                reportEnter(context, "dailyPlanScreen", "dailyPlan");
            } else if ("app_actions.action.VIEW_ITINERARY_ITEM".equals(action)) {
                trackScreen(context, "ViewItem");
                String itemId;
                String tripId;

                List<String> piece = getPathSegments(i);

                tripId = getItemAt(piece, 1);
                itemId = getItemAt(piece, 0);
                final Bundle bundle = new Bundle();
                final Intent upIntent;
                if (LocalApplication.isTablet()) {
                    upIntent = new Intent(context, HomeNavigationActivity.class);
                    bundle.putInt("contains_target_id_key", 692);
                } else {
                    upIntent = new Intent(context, HomeActivity.class);
                    bundle.putInt("contains_target_id_key", 692);
                    bundle.putInt("open_with_default_tab_key", 1);
                }
                upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                bundle.putString("trip_id_key", tripId);
                bundle.putString("selected_item_position_key", itemId);
                upIntent.putExtras(bundle);
                DebugLog.logDebug("Widget-Click", "Action view itinerary item");
                context.startActivity(upIntent);
                reportEnter(context, "dailyPlanScreen", "dailyPlan");
            } else if ("app_actions.action.WIDGET_UPDATE".equals(action)) { // changed item
                Uri uri = i.getData();

                if (uri != null) {
                    String uriString = uri.toString();
                    int widgetId = -1;
                    int dir = uriString.contains("prev/id") ? 1 : 2;
                    StateInfo state = null;

                    try {
                        // parseId reads the last path segment as a number, giving N. If the
                        // segment is not numeric, parseId throws, state stays null and nothing is
                        // redrawn.
                        widgetId = (int) ContentUris.parseId(uri);
                        state = loadState(widgetId);
                    } catch (Exception e) {
                        if (DebugLog.isWarningEnabled()) {
                            DebugLog.logWarning(TAG, String.format("ACTION_UPDATE, failed to parse widget id: " + uriString, e));
                        }
                    }

                    if (state != null) {
                        boolean update = false;
                        // Previous stops at 0, while next has no upper bound here; the build
                        // methods wrap an out-of-range position back to 0. Example with three
                        // items: position 2 plus next becomes 3, which is then rendered as item 0.
                        if (dir == 1) {
                            if (state.position > 0) {
                                state.position--;
                                update = true;
                            }
                        } else if (dir == 2) {
                            state.position++;
                            update = true;
                        }
                        if (update) {
                            // The state is saved first, and then only this one widget is asked to
                            // redraw.
                            saveState(state);

                            // redraw updated view
                            onUpdate(context, widgetManager, new int[] { widgetId });

                            // Only a move that actually changed the position is tracked.
                            trackScreen(context, dir == 1 ? "PrevItem" : "NextItem");
                        }
                    }
                }
            }
        } else {
            super.onReceive(context, i);
        }
    }

    /**
     * A null item resets the position to 0. An item that indexOf cannot find, by its equals
     * method, leaves the position unchanged.
     */
    private void updateSelectedIndex(StateInfo info, ItineraryItem2 i, List<ItineraryItem2> items) {
        if (i == null) {
            info.position = 0;
        } else {
            int index = items.indexOf(i);
            if (index != -1) {
                info.position = index;
            }
        }
    }

    /**
     * Returns the earliest item after the reference time as found by ItineraryLookup. A null
     * result makes updateSelectedIndex fall back to position 0.
     */
    private ItineraryItem2 findCurrentItem(Context context, Itinerary itinerary) {
        SettingsManager settings = SettingsManager.getInstance(context);
        // The reference time is the server-synced clock, not the device time.
        final Date from = settings.getSyncStatus().currentDate();
        return ItineraryLookup.findEarliestItemAfter(itinerary, from);
    }

    /**
     * Chooses the screen in three steps. A current trip among the filtered trips, when the
     * repository reports an overlap, gives target 1. Otherwise the first remaining trip gives 1 if
     * it starts within 48 hours of today's midnight and 2 otherwise, and no trips gives 0. A
     * changed target resets the stored position, and the matching builder then fills the views and
     * may rewrite the position.
     */
    RemoteViews createRemoteViews(final Context context, int widgetId, StateInfo state) {
        RemoteViews views = null;
        int target = 0;
        // Trip selection uses local device time, unlike findCurrentItem, which uses the sync
        // status date.
        final Date now = DateUtils2.getLocalNowCalendar().getTime();

        boolean isInTrip = TripRepository.hasTripOverlapping(now);
        // Holds trips from now that NotCompletedItineraryFilter keeps, sorted by tripComparator.
        // Both the in-trip and upcoming branches pick from this same order.
        List<Itinerary> trips = CollectionUtils.filter(new ArrayList<>(TripRepository.findTripsFrom(now)), new NotCompletedItineraryFilter(this));
        Collections.sort(trips, tripComparator);
        Itinerary selected = null;

        if (isInTrip) {
            target = 1;

            // the last current trip in sort order wins
            for (Itinerary t : trips) {
                if (TripRepository.isCurrentTrip(t)) {
                    selected = t;
                }
            }

            // If the repository reports an overlap but none of the filtered trips is current, the
            // upcoming-trip logic below decides instead.
            if (selected == null) {
                isInTrip = false;
            }
        }

        // calculating upcoming trip is in two days or less
        if (!isInTrip) {
            if (!trips.isEmpty()) {
                selected = trips.get(0);
                // After sorting, the first trip is the one the upcoming check uses.
                long start = selected.getStartDate5().getTime();

                // The gap is measured from the start of today, not from now, and 172800000 ms is
                // 48 hours. Example at 15:00 today: a trip starting the day after tomorrow at
                // 09:00 is 57 hours past midnight, so target 2. A trip starting tomorrow at 20:00
                // is 44 hours past midnight, so target 1 and it shows on the in-trip screen.
                if (start - DateUtils2.startOfDayCopy(DateUtils2.getLocalNowCalendar()).getTimeInMillis() >= 172800000L) {
                    target = 2;
                } else {
                    target = 1;
                }
            } else {
                target = 0;
            }
        }

        // update state only if target changes, otherwise next item may reset its value
        if (target != state.screenType) {
            // Example: a widget paged to item 3 on the in-trip screen goes back to position 0 when
            // the upcoming screen takes over.
            state.screenType = target;
            state.position = 0;
        }

        // Each builder also clamps or wraps state.position into its own list's range.
        switch (target) {
            case 0:
                views = buildNoTripViews(context, widgetId, state);
                break;

            case 1:
                views = createInTripViews(context, widgetId, state, selected);
                break;

            case 2:
                views = buildUpcomingTripViews(context, widgetId, state, trips);
                break;

            default:
                break;
        }

        // Runs after the builders, so the progress state overrides the refresh visibility they
        // set. The sign-in check comes last, so a signed-out user never sees the refresh button,
        // even when not refreshing.
        setProgressVisible(views, refreshing);
        if (!isAppReady(context)) {
            views.setViewVisibility(R.id.widget_refresh_btn, View.INVISIBLE);
        }
        return views;
    }

    /**
     * Always starts from the general in-trip layout. Item types 1, 3 and 10, and types 2, 5 and 6,
     * each put their own sub-layout into the item container. Any other type keeps the container as
     * the general layout defines it.
     */
    private RemoteViews buildItemViews(String packageName, ItineraryItem2 next) {
        RemoteViews views = null;
        RemoteViews target;
        views = new RemoteViews(packageName, R.layout.widget4x2_intrip_general);
        switch (next.getItemType()) {
            case 1:
            case 3:
            case 10:
                target = new RemoteViews(packageName, R.layout.widget_item_area_hotel_car);
                views.removeAllViews(R.id.widget_item_container);
                views.addView(R.id.widget_item_container, target);
                break;
            case 2:
            case 5:
            case 6:
                target = new RemoteViews(packageName, R.layout.widget_item_area_flight_meeting_train);
                views.removeAllViews(R.id.widget_item_container);
                views.addView(R.id.widget_item_container, target);
                break;
            default:
                break;
        }
        return views;
    }

    /**
     * Pages through all upcoming trips, not just the first. The position is wrapped into range,
     * and then the header, summaries, footer and arrows are bound for the trip at that position.
     */
    private RemoteViews buildUpcomingTripViews(Context context, int widgetId, StateInfo state, List<Itinerary> trips) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget4x2_upcomingtrip);
        trackScreen(context, "UpcomingTripScreen");
        if (trips.size() > 0) {
            // Example with two trips: a saved position of 2 wraps to 0, and -1 wraps to 1.
            if (state.position >= trips.size())
                state.position = 0;
            else if (state.position < 0)
                state.position = trips.size() - 1;

            Itinerary trip = trips.get(state.position);

            setRefreshButton(context, widgetId, views);

            views.setTextViewText(R.id.widget_trip_name, trip.getInfo().getTripName());
            views.setTextViewText(R.id.widget_trip_dates, getStartDateFormat(context).format(trip.getInfo().getStartDate()) + " - "
                    + getEndDateFormat(context).format(trip.getInfo().getEndDate()));

            Intent tripIntent = makeIntent(context, Intent.ACTION_VIEW);
            // The trip id travels in the data URI rather than in extras; handleIntent reads it
            // back as the last path segment.
            tripIntent.setData(Uri.parse(String.format("wmwidget://trip/id/%s", trip.getId())));

            // Request code 0 is shared, but each trip has its own URI, so each trip gets its own
            // PendingIntent.
            views.setOnClickPendingIntent(R.id.action_area, PendingIntent.getBroadcast(context, 0, tripIntent, 0));

            String flightText = buildFlightsSummary(context, trip);
            String hotelText = buildHotelsSummary(context, trip);
            String carText = buildCarsSummary(context, trip);
            String trainText = buildTrainsSummary(context, trip);
            String meetingText = buildMeetingsSummary(context, trip);

            // Every slot is made visible even when its text is the -- -- placeholder.
            views.setViewVisibility(R.id.widget_flights_summary_container, View.VISIBLE);
            views.setViewVisibility(R.id.widget_hotels_summary_container, View.VISIBLE);
            views.setViewVisibility(R.id.widget_cars_summary_container, View.VISIBLE);
            views.setViewVisibility(R.id.widget_transport_summary_container, View.VISIBLE);

            views.setImageViewResource(R.id.widget_flight_image, R.drawable.widget_plane);
            views.setImageViewResource(R.id.widget_hotel_image, R.drawable.widget_hotel);
            views.setImageViewResource(R.id.widget_car_image, R.drawable.widget_car);
            views.setImageViewResource(R.id.widget_transportation_image, R.drawable.widget_meeting);
            views.setTextViewText(R.id.widget_flights_summary, flightText);
            views.setTextViewText(R.id.widget_hotels_summary, hotelText);
            views.setTextViewText(R.id.widget_cars_summary, carText);
            // The transport slot shows the meeting summary, with the meeting drawable set above,
            // unless the train summary takes it over below.
            views.setTextViewText(R.id.widget_transport_summary, meetingText);
            // No current item is passed, so the footer message is chosen for the trip as a whole.
            bindFooter(context, ItineraryWidgetRenderer.findTripMessage(context, trip.getEntries(), null, null), views, trip);

            // show the train summary in the first empty slot, searching from the last one
            if (!"-- --".equals(trainText)) {
                // Example: with no meetings, the train text and train drawable take the transport
                // slot. If all four slots already have text, the train summary is not shown.
                if ("-- --".equals(meetingText)) {
                    setTransportText(views, R.id.widget_transportation_image, R.id.widget_transport_summary, trainText);
                } else if ("-- --".equals(carText)) {
                    setTransportText(views, R.id.widget_car_image, R.id.widget_cars_summary, trainText);
                } else if ("-- --".equals(hotelText)) {
                    setTransportText(views, R.id.widget_hotel_image, R.id.widget_hotels_summary, trainText);
                } else if ("-- --".equals(flightText)) {
                    setTransportText(views, R.id.widget_flight_image, R.id.widget_flights_summary, trainText);
                }
            }
        }

        // With no trips both arrows are disabled, because 0 > 0 and 0 < -1 are both false.
        bindArrows(context, views, widgetId, state.position > 0, state.position < trips.size() - 1);

        return views;
    }

    /**
     * Signed-out users get all three buttons pointed at the welcome activity, and signed-in users
     * get the targets from bindAddButtons. The state argument is not read here.
     */
    private RemoteViews buildNoTripViews(Context context, int widgetId, StateInfo state) {
        trackScreen(context, "NoTripScreen");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget4x2);
        final boolean isReady = isAppReady(context);
        setRefreshButton(context, widgetId, views);
        if (!isReady) {
            // The three buttons share one activity PendingIntent for the welcome screen.
            PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, WelcomeScreenRootActivity.class), 0);
            views.setOnClickPendingIntent(R.id.widget_add_trip_button, openApp);
            views.setOnClickPendingIntent(R.id.widget_hotel_button, openApp);
            views.setOnClickPendingIntent(R.id.widget_search_flights_button, openApp);
        } else {
            bindAddButtons(context, views);
        }
        return views;

    }

    /**
     * Pages through the selected trip's items that pass MultiTypeItineraryFilter. When none pass,
     * it shows the no-items layout with only the header, refresh button and footer.
     */
    private RemoteViews createInTripViews(Context context, int widgetId, StateInfo state, Itinerary selected) {
        trackScreen(context, "InTripScreen");
        RemoteViews views = null;

        List<ItineraryItem2> todayItems = CollectionUtils.filter(selected.getItems(), new MultiTypeItineraryFilter(this));

        // build intent
        Intent intent = makeIntent(context, Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format("wmwidget://trip/id/%s", selected.getId())));
        // The trip-header click, used by both layouts below.
        PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent, 0);

        if (todayItems.size() > 0) {
            Collections.sort(todayItems, itemComparator);

            // The flag is consumed only when items exist; with an empty list it stays raised for a
            // later render.
            if (forceReload) {
                ItineraryItem2 current = findCurrentItem(context, selected);
                updateSelectedIndex(state, current, todayItems);

                forceReload = false;
            }

            // The wrap runs after forceReload. A position taken from the current item stays as it
            // is, while a stale saved position past the end becomes 0.
            if (state.position >= todayItems.size())
                state.position = 0;
            else if (state.position < 0)
                state.position = todayItems.size() - 1;

            ItineraryItem2 i = todayItems.get(state.position);

            // The sub-layout must be chosen from the item's type before fillItem writes into it.
            views = buildItemViews(context.getPackageName(), i);

            // Here the footer message is chosen with the displayed item and the whole list, unlike
            // the trip-wide message in the other branch and screen.
            bindFooter(context, ItineraryWidgetRenderer.findTripMessage(context, selected.getEntries(), i, todayItems), views, selected);
            bindTripHeader(context, views, selected);
            setRefreshButton(context, widgetId, views);

            views.setOnClickPendingIntent(R.id.widget_trip_field, pintent);

            ItineraryWidgetRenderer renderer = new ItineraryWidgetRenderer(context);

            renderer.fillItem(context, views, i);

            Intent viewItemIntent = makeIntent(context, "app_actions.action.VIEW_ITINERARY_ITEM");
            // The item URI carries the trip id and then the item id, and handleIntent reads them
            // from the end. Because the URI differs per item, these PendingIntents stay distinct
            // despite the shared request code 0.
            viewItemIntent.setData(Uri.parse(String.format("wmwidget://item/id/%s/%s", selected.getId(), i.getId())));
            PendingIntent viewItemIntentPending = PendingIntent.getBroadcast(context, 0, viewItemIntent, 0);

            // Every part of the item area shares one PendingIntent, so a tap anywhere opens the
            // same item.
            views.setOnClickPendingIntent(R.id.widget_item_area, viewItemIntentPending);
            views.setOnClickPendingIntent(R.id.widget_image_field, viewItemIntentPending);
            views.setOnClickPendingIntent(R.id.item_desription_field, viewItemIntentPending);
            views.setOnClickPendingIntent(R.id.item_description2_field, viewItemIntentPending);
            views.setOnClickPendingIntent(R.id.item_description3_field, viewItemIntentPending);
            views.setOnClickPendingIntent(R.id.item_description4_field, viewItemIntentPending);
            views.setOnClickPendingIntent(R.id.item_description5_field, viewItemIntentPending);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget4x2_intrip_no_items);

            bindTripHeader(context, views, selected);

            setRefreshButton(context, widgetId, views);

            views.setOnClickPendingIntent(R.id.widget_trip_field, pintent);
            bindFooter(context, ItineraryWidgetRenderer.findTripMessage(context, selected.getEntries(), null, null), views, selected);
        }

        // With no items the size is 0, so both arrows end up disabled whatever the position.
        bindArrows(context, views, widgetId, state.position > 0, state.position < todayItems.size() - 1);

        return views;
    }

    /**
     * Both arrows broadcast WIDGET_UPDATE with the widget id in the URI; handleIntent tells them
     * apart by the prev or next path.
     */
    private void bindArrows(Context context, RemoteViews views, int widgetId, boolean enableLeft, boolean enableRight) {

        // left arrow
        Intent leftIntent = makeIntent(context, "app_actions.action.WIDGET_UPDATE");
        leftIntent.setData(Uri.parse(String.format("wmwidget://prev/id/%s", widgetId)));
        PendingIntent leftPendingIntent = PendingIntent.getBroadcast(context, 0, leftIntent, 0);

        if (enableLeft) {
            views.setOnClickPendingIntent(R.id.widget_arrow_left, leftPendingIntent);
            views.setImageViewResource(R.id.widget_arrow_left, R.drawable.widget_left_arrow_black);
        } else {
            // Cancelling the token that matches this URI invalidates it for any views still
            // holding it, so an old enabled arrow stops paging. The button then gets the empty
            // broadcast and the disabled drawable.
            leftPendingIntent.cancel();
            views.setOnClickPendingIntent(R.id.widget_arrow_left, getEmptyIntent(context));
            views.setImageViewResource(R.id.widget_arrow_left, R.drawable.widget_left_arrow_black_disabled);
        }

        // right arrow
        Intent rightIntent = makeIntent(context, "app_actions.action.WIDGET_UPDATE");
        rightIntent.setData(Uri.parse(String.format("wmwidget://next/id/%s", widgetId)));
        PendingIntent rightPendingIntent = PendingIntent.getBroadcast(context, 0, rightIntent, 0);

        if (enableRight) {
            views.setOnClickPendingIntent(R.id.widget_arrow_right, rightPendingIntent);
            views.setImageViewResource(R.id.widget_arrow_right, R.drawable.widget_right_arrow_black);
        } else {
            views.setOnClickPendingIntent(R.id.widget_arrow_right, getEmptyIntent(context));
            rightPendingIntent.cancel();
            views.setImageViewResource(R.id.widget_arrow_right, R.drawable.widget_right_arrow_black_disabled);
        }
    }

    /**
     * Shows the trip name and its start and end dates joined by " - ", using the lazily built
     * formatters.
     */
    private void bindTripHeader(Context context, RemoteViews views, Itinerary trip) {
        views.setTextViewText(R.id.widget_trip_name, trip.getInfo().getTripName());
        views.setTextViewText(R.id.widget_trip_dates, getStartDateFormat(context).format(trip.getInfo().getStartDate()) + " - "
                + getEndDateFormat(context).format(trip.getInfo().getEndDate()));
    }

    /**
     * There are three outcomes. No message hides both footers. A message without an action shows
     * its text in the disabled footer with no click. A message with an action shows the clickable
     * footer. In both message cases the text comes from the trip entry with the same provider key,
     * and it stays empty if no entry is found.
     */
    private void bindFooter(Context context, NotificationAction messageEntry, RemoteViews views, Itinerary selected) {
        if (messageEntry != null) {
            String msg = "";
            if (!messageEntry.hasAction()) {
                NotificationAction a = selected.findEntryByKey(messageEntry.getProviderKey());
                if (a != null) {
                    msg = a.getActionData();
                }
                views.setViewVisibility(R.id.widget_footer_container_dis, View.VISIBLE);
                views.setViewVisibility(R.id.widget_footer_container, View.GONE);

                views.setTextViewText(R.id.widget_footer_text_dis, msg);
            } else {
                views.setViewVisibility(R.id.widget_footer_container, View.VISIBLE);
                NotificationAction a = selected.findEntryByKey(messageEntry.getProviderKey());
                if (a != null) {
                    msg = a.getActionData();
                }
                Intent actionIntent = IntentFactory.createTrackedActionIntentWithSource(a, context, true, "widget");

                // The footer is made clickable only when an intent comes back for the looked-up
                // entry.
                if (actionIntent != null) {
                    // Request code -1 keeps this PendingIntent apart from the ones created
                    // elsewhere in this class with codes 0 to 2.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, -1, actionIntent, 0);
                    views.setOnClickPendingIntent(R.id.widget_footer_container, pendingIntent);
                }
                views.setViewVisibility(R.id.widget_footer_container_dis, View.GONE);
                views.setTextViewText(R.id.widget_footer_text, msg);

            }
        } else {
            views.setViewVisibility(R.id.widget_footer_container, View.INVISIBLE);
            views.setViewVisibility(R.id.widget_footer_container_dis, View.GONE);
        }
        // Checked after the branches, so on tablets a missing-accommodations message hides the
        // footer whatever was set above.
        if (LocalApplication.isTablet() && messageEntry != null && messageEntry.getSubCategory().equals("MISSING_ACCOMMODATIONS")) {
            views.setViewVisibility(R.id.widget_footer_container, View.INVISIBLE);
            views.setViewVisibility(R.id.widget_footer_container_dis, View.GONE);
            views.setViewVisibility(R.id.widget_footer_text, View.GONE);

        }
    }

    /**
     * Wires the add-trip, hotel-search and flight-search buttons to activity launches whose extras
     * carry the target and tab to open. Request codes 0, 1 and 2 keep the three PendingIntents
     * apart.
     */
    private void bindAddButtons(Context context, RemoteViews views) {
        final Intent addTripIntent;
        final Intent searchHotelIntent;
        final Intent searchFlightsIntent;

        if (LocalApplication.isTablet()) {
            addTripIntent = new Intent(context, HomeNavigationActivity.class);
            searchFlightsIntent = new Intent(context, HomeNavigationActivity.class);
        } else {
            addTripIntent = new Intent(context, HomeActivity.class);
            searchFlightsIntent = new Intent(context, HomeActivity.class);
        }
        // The hotel search always launches the phone home activity, and on tablets its button is
        // hidden.
        searchHotelIntent = new Intent(context, HomeActivity.class);
        final Bundle searchHotelArgs = new Bundle();
        searchHotelArgs.putInt("contains_target_id_key", 694);
        // The default tab for hotel search is 3 when hotel booking is enabled and 2 otherwise.
        if (SettingsManager.getInstance(context).isHotelBookingEnabled()) {
            searchHotelArgs.putInt("open_with_default_tab_key", 3);
        } else {
            searchHotelArgs.putInt("open_with_default_tab_key", 2);
        }
        // The report event travels in the hotel intent's extras instead of being sent now.
        addReportEvent(searchHotelArgs, "hotelBooking", "search");
        {
            searchHotelIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A fresh timestamp action makes the intent differ from earlier ones. With flags 0, an
            // equal intent would get the existing PendingIntent back, along with its old extras.
            searchHotelIntent.setAction(Long.toString(System.currentTimeMillis()));

            searchHotelIntent.putExtras(searchHotelArgs);
            views.setOnClickPendingIntent(R.id.widget_hotel_button, PendingIntent.getActivity(context, 0, searchHotelIntent, 0));
            if (LocalApplication.isTablet()) {
                views.setViewVisibility(R.id.widget_hotel_button, View.GONE);
            }

        }
        Bundle addTripArguments = new Bundle();
        addTripArguments.putInt("contains_target_id_key", 693);
        addTripArguments.putInt("open_with_default_tab_key", 1);
        {
            addTripIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            addTripIntent.setAction(Long.toString(System.currentTimeMillis()));
            addTripIntent.putExtras(addTripArguments);
            views.setOnClickPendingIntent(R.id.widget_add_trip_button, PendingIntent.getActivity(context, 1, addTripIntent, 0));

            Bundle searchFlightArguments = new Bundle();
            searchFlightArguments.putInt("contains_target_id_key", 695);
            searchFlightArguments.putInt("open_with_default_tab_key", 2);
            searchFlightsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            searchFlightsIntent.setAction("SEARCH_FLIGHT_ACTION");

            // The later setAction replaces SEARCH_FLIGHT_ACTION, so the intent carries only the
            // timestamp action.
            searchFlightsIntent.setAction(Long.toString(System.currentTimeMillis()));
            searchFlightsIntent.putExtras(searchFlightArguments);
            views.setOnClickPendingIntent(R.id.widget_search_flights_button, PendingIntent.getActivity(context, 2, searchFlightsIntent, 0));
        }
    }

    /**
     * The cached PendingIntent wraps an intent with no action or component, which gives disabled
     * buttons a click target.
     */
    private PendingIntent getEmptyIntent(Context context) {
        if (emptyPendingIntent == null) {
            emptyPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
        }

        return emptyPendingIntent;
    }

    /**
     * When signed out, the button is hidden and the refresh area is left unbound. Otherwise the
     * whole refresh area broadcasts MANUAL_SYNC back to this provider.
     */
    private void setRefreshButton(Context context, int widget_id, RemoteViews views) {
        if (isAppReady(context)) {
            views.setViewVisibility(R.id.widget_refresh_btn, View.VISIBLE);
            views.setOnClickPendingIntent(R.id.widget_refresh_area, PendingIntent.getBroadcast(context, 0, makeIntent(context, "app_actions.action.MANUAL_SYNC"), 0));
        } else {
            views.setViewVisibility(R.id.widget_refresh_btn, View.INVISIBLE);
        }

    }

    // rpos counts from the end of the list
    private static <T> T getItemAt(List<T> list, int rpos) {
        // Converts the from-end position to an index: size 3 with rpos 1 gives index 1. An empty
        // list, or an rpos that lands before the start or past the end, yields null.
        int sz = CollectionUtils.size(list);
        if (sz > 0) {
            rpos = (sz - 1) - rpos;
            if ((rpos >= 0) && (rpos < sz)) {
                return list.get(rpos);
            }
        }

        return null;
    }

    /**
     * Returns null for a null intent or an intent without data.
     */
    private static List<String> getPathSegments(Intent i) {
        if (i != null) {
            Uri data = i.getData();
            if (data != null) {
                return data.getPathSegments();
            }
        }

        return null;
    }

    /**
     * Only the first installed provider from this package is used. If none matches, the result is
     * an empty array.
     */
    private int[] getWidgetIds(Context context, AppWidgetManager manager) {
        List<AppWidgetProviderInfo> providers = manager.getInstalledProviders();
        String packageName = context.getPackageName();
        int[] result = {};

        for (AppWidgetProviderInfo i : providers) {
            if (i.provider.getPackageName().equals(packageName)) {
                result = manager.getAppWidgetIds(i.provider);
                break;
            }
        }

        return result;
    }

    /**
     * Sends an enter report with the widget as the element; the screen and module vary per call.
     */
    private void reportEnter(Context ctx, String screen, String module) {
        ReportingManager.getInstance(ctx).reportDirectRequest("enter", screen, "widget", "", module, null);

    }

    /**
     * Errors while creating the tracker or recording the path are caught and only logged, and the
     * debug line is written whether or not tracking succeeded. With sendNow, one more call is made
     * on the tracker with a newly built object.
     */
    private void trackPageView(Context context, String value, boolean sendNow) {
        String path;
        try {
            if (tracker == null) {
                f gai = f.a(context);
                tracker = gai.a(context.getResources().getString(R.string.ga_trackingId));
            }
            // Example: the value ViewTrip gives the path /Widget4x2/ViewTrip, since TAG is the
            // simple class name.
            path = "/" + TAG + "/" + value;
            tracker.a(path);

            if (sendNow) {
                tracker.a(new com.google.android.gms.analytics.h().a());
            }
        } catch (Exception e) {
            DebugLog.logDebug("wm", "GoogleAnalytics threw an exception" + e.toString());
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("wm", "GoogleAnalytics trackPageView " + "/" + TAG + "/" + value);
        }

    }

    /**
     * Screen views never pass sendNow; only the enable, delete and disable events do.
     */
    private void trackScreen(final Context context, final String value) {
        trackPageView(context, value, false);
    }

    /**
     * buildUpcomingTripViews compares against the -- -- placeholder for an empty list, so changing
     * it here breaks train-slot placement. One car shows its company. Two or more show the first
     * company, a comma, the count of the others and the more text; three cars give the count 2.
     */
    private String buildCarsSummary(Context context, Itinerary trip) {
        StringBuilder builder = new StringBuilder();
        int sz;

        List<ItineraryItem2> cars = new ArrayList<ItineraryItem2>(trip.getItems());
        cars = CollectionUtils.filter(cars, new CarRentalItemFilter(this));

        sz = cars.size();
        if (sz == 0) {
            builder.append("-- --");
        } else if (sz < 2) {
            // With sz < 2 the loop runs once, so the separator is never appended.
            for (int i = 0; i < sz; i++) {
                CarRental car = (CarRental) cars.get(i);
                builder.append(car.getRentalCompany());
                if (i != sz - 1) {
                    builder.append(", ");
                }
            }
        } else {
            CarRental car = (CarRental) cars.get(0);

            builder.append(car.getRentalCompany());
            builder.append(", ");
            builder.append(sz - 1);
            builder.append(" ");
            builder.append(context.getString(R.string.widget_text_more));
        }

        return builder.toString();

    }

    /**
     * Follows the same rules as cars, using hotel names: the placeholder, one name, or the first
     * name plus the remaining count and the more text.
     */
    private String buildHotelsSummary(Context context, Itinerary trip) {
        StringBuilder builder = new StringBuilder();
        int sz;

        List<ItineraryItem2> hotels = new ArrayList<ItineraryItem2>(trip.getItems());
        hotels = CollectionUtils.filter(hotels, new HotelItemFilter(this));
        sz = hotels.size();
        if (sz == 0) {
            builder.append("-- --");
        } else if (sz < 2) {
            for (int i = 0; i < sz; i++) {
                HotelItem hotel = (HotelItem) hotels.get(i);
                builder.append(hotel.getHotelName());
                if (i != sz - 1) {
                    builder.append(", ");
                }
            }
        } else {
            HotelItem hotel = (HotelItem) hotels.get(0);

            builder.append(hotel.getHotelName());
            builder.append(", ");
            builder.append(sz - 1);
            builder.append(" ");
            builder.append(context.getString(R.string.widget_text_more));
        }

        return builder.toString();

    }

    /**
     * Unlike the others, two or more meetings show only the total count, for example 3 followed by
     * the meetings text, while one meeting shows its title.
     */
    private String buildMeetingsSummary(Context context, Itinerary trip) {
        StringBuilder builder = new StringBuilder();
        int sz;

        List<ItineraryItem2> meetings = new ArrayList<ItineraryItem2>(trip.getItems());
        meetings = CollectionUtils.filter(meetings, new MeetingItemFilter(this));
        sz = meetings.size();
        if (sz == 0) {
            builder.append("-- --");
        } else if (sz < 2) {
            Meeting meeting = (Meeting) meetings.get(0);
            builder.append(meeting.getTitle());
        } else {
            builder.append(sz);
            builder.append(" ");
            builder.append(context.getString(R.string.widget_text_meetings));
        }

        return builder.toString();

    }

    /**
     * Trains use the first leg's service name. The result also decides whether and where
     * buildUpcomingTripViews shows a train summary.
     */
    private String buildTrainsSummary(Context context, Itinerary trip) {
        StringBuilder builder = new StringBuilder();
        int sz;

        List<ItineraryItem2> trains = new ArrayList<ItineraryItem2>(trip.getItems());
        trains = CollectionUtils.filter(trains, new TrainItemFilter(this));
        sz = trains.size();
        if (sz == 0) {
            builder.append("-- --");
        } else if (sz < 2) {
            for (int i = 0; i < sz; i++) {
                TrainType train = (TrainType) trains.get(i);
                builder.append(train.getFirstLeg().getServiceName());
                if (i != sz - 1) {
                    builder.append(", ");
                }
            }
        } else {
            TrainType train = (TrainType) trains.get(0);

            builder.append(train.getFirstLeg().getServiceName());
            builder.append(", ");
            builder.append(sz - 1);
            builder.append(" ");
            builder.append(context.getString(R.string.widget_text_more));
        }

        return builder.toString();

    }

    /**
     * Flights allow two entries before summarising. One or two flights list each first leg's code
     * and number, for example AB 12, CD 34. Three or more show the first flight plus the remaining
     * count; four flights give the first, a comma, 3 and the more text.
     */
    private String buildFlightsSummary(Context context, Itinerary trip) {
        StringBuilder builder = new StringBuilder();
        int sz;

        List<ItineraryItem2> flights = new ArrayList<ItineraryItem2>(trip.getItems());
        flights = CollectionUtils.filter(flights, new FlightItemFilter(this));
        sz = flights.size();

        if (sz == 0) {
            builder.append("-- --");
        } else if (sz < 3) {
            for (int i = 0; i < sz; i++) {
                FlightType flight = (FlightType) flights.get(i);
                builder.append(flight.getFirstLeg().getCode());
                builder.append(' ');
                builder.append(flight.getFirstLeg().getNumber());
                if (i != sz - 1) {
                    builder.append(", ");
                }
            }
        } else {
            FlightType flight = (FlightType) flights.get(0);
            builder.append(flight.getFirstLeg().getCode());
            builder.append(' ');
            builder.append(flight.getFirstLeg().getNumber());

            builder.append(", ");
            builder.append(sz - 1);
            builder.append(" ");
            builder.append(context.getString(R.string.widget_text_more));
        }

        return builder.toString();

    }

    /**
     * Fixed fields mark an enter from the widget. The module argument goes into the view and
     * originModule into the type.
     */
    private void addReportEvent(Bundle searchHotelArgs, String module, String originModule) {
        DirectReportEvent event = new DirectReportEvent();
        event.setModule("enter");
        event.setView(module);
        event.setElement("widget");
        event.setEvent("");
        event.setType(originModule);
        IntentUtils.putExternalizableToBundle(searchHotelArgs, "EXTRA_PENDING_DIRECT_REPORT_EVENT", event);

    }

    /**
     * Puts the train text into the given text view and switches that slot's image to the train
     * drawable.
     */
    private void setTransportText(RemoteViews views, int vid_res, int tid_res, String text) {
        views.setTextViewText(tid_res, text);
        views.setImageViewResource(vid_res, R.drawable.widget_train);
    }

    /**
     * true hides the refresh button entirely and shows the progress bar; false restores the button
     * and hides the bar.
     */
    private void setProgressVisible(RemoteViews views, boolean visible) {
        if (visible) {
            views.setViewVisibility(R.id.widget_refresh_btn, View.GONE);
            views.setViewVisibility(R.id.widget_progress_bar, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.widget_refresh_btn, View.VISIBLE);
            views.setViewVisibility(R.id.widget_progress_bar, View.GONE);
        }
    }

    /**
     * Tracks the first widget of this provider being added, with an immediate send.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        trackPageView(context, "Widget enabled", true);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // Removes the cached state of each deleted widget so its key does not linger for the full
        // cache lifetime; id 0 is skipped.
        for (int id : appWidgetIds) {
            if (id != 0) {
                deleteState(id);
            }
        }

        trackPageView(context, "Widget deleted", true);
    }

    /**
     * Tracks the last widget of this provider being removed, with an immediate send.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        trackPageView(context, "Widget disabled", true);
    }

}
