/*
 * Process-wide singleton that decides whether share-trip, flight and flight-alert prompts should
 * be shown, and opens the share screen or tooltip popups for them. Four persisted Boolean maps
 * record which ids have already been prompted and which items count as deleted. Mark methods set a
 * key to true and save at once; an absent key reads as not yet shown. Construction registers a
 * broadcast receiver, and a sync broadcast carrying flags 1 and 7 triggers refreshPromptFlags,
 * which adds current ids and drops ids that are gone.
 */
package com.welderel.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.ItineraryLabels;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateUtils2;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.BitFlags;
import com.welderel.ItineraryLookup;
import com.welderel.LocalApplication;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.TripRepository;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.ui.EnhancedPopupWindow;
import com.welderel.ui.EnhancedPopupWindow.ArrowDirection;
import com.welderel.ui.activities.multipane.MultiPaneActivity;
import com.welderel.ui.activities.singlepane.ShareTripRootActivity;
import com.welderel.ui.fragments.sharetrip.ShareTripFragment;
import com.welderel.ui.itembase.ItemTimeUtils;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MiscNotificationsManager {

    private static final String TAG = MiscNotificationsManager.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile MiscNotificationsManager instance;
    private final Context context;
    /**
     * Keyed by itemFlagKey (name_id), not by plain id. isDeleted counts any present key, whatever
     * its value.
     */
    private PersistentMap<Boolean> deletedFlags;
    private PersistentMap<Boolean> flightFlags;
    private PersistentMap<Boolean> shareTripFlags;
    private PersistentMap<Boolean> flightAlertFlags;
    private PollingServiceSyncChangesdBroadcastReceiver syncReceiver;

    private MiscNotificationsManager(Context context) {
        this.context = context;

        deletedFlags = new PersistentMap<Boolean>(this.context, "deleted.fl");
        flightFlags = new PersistentMap<Boolean>(this.context, "flight.fl");
        shareTripFlags = new PersistentMap<Boolean>(this.context, "share_popup_trip.fl");
        flightAlertFlags = new PersistentMap<Boolean>(this.context, "share_popup_flight_alert.fl");

        // Runs once per process, because the private constructor is reached only from getInstance.
        registerSyncReceiver();
    }

    /**
     * Fetches a Singleton instance of the MiscNotificationsManager.
     */
    public static MiscNotificationsManager getInstance() {
        MiscNotificationsManager i = instance;
        if (i == null) {
            Context context = AppContext.getContext();
            if (context == null) {
                // Fails before any locking if AppContext has not been given a context yet.
                throw new IllegalStateException("Application context has not been initalized yet.");
            }
            synchronized (MiscNotificationsManager.class) {
                // Checked again under the lock, so two threads that both pass the first check
                // still build only one instance.
                i = instance;
                if (i == null) {
                    instance = i = new MiscNotificationsManager(context);
                }
            }
        }
        return i;
    }

    /**
     * On a tablet's MultiPaneActivity the share screen is shown as a dialog fragment. Phones and
     * single-pane screens start ShareTripRootActivity instead.
     */
    private void showShareTripFragment(Activity activity, Bundle args) {

        if (LocalApplication.isTablet() && activity instanceof MultiPaneActivity) {
            FragmentTransaction fts = (((MultiPaneActivity) activity).getSupportFragmentManager()).beginTransaction();
            // Any share dialog already attached under the same tag is removed in the same
            // transaction, so only one dialog is shown.
            Fragment fragment = ((MultiPaneActivity) activity).getSupportFragmentManager().findFragmentByTag(ShareTripFragment.class.getSimpleName());
            if (fragment != null) {
                fts.remove(fragment);
            }

            fts.addToBackStack(null);
            ShareTripFragment dialog = new ShareTripFragment();
            // Set only on the tablet dialog path; the activity path receives the arguments
            // unchanged.
            args.putBoolean("has_options_menu_key", false);
            dialog.setArguments(args);
            dialog.show(fts, ShareTripFragment.class.getSimpleName());
        } else {
            Intent intent = new Intent(activity, ShareTripRootActivity.class);
            intent.putExtras(args);
            activity.startActivity(intent);
        }
    }

    /**
     * Brings a flag map in line with the given items. Each id gets a false entry unless it is
     * already present, keys for ids missing from the list are removed, and the map is saved. Items
     * must be ItineraryItem2 or Itinerary. Any other type throws InvalidClassException partway
     * through, after some entries may already be put and before save runs.
     */
    private void syncFlags(List<?> items, PersistentMap<Boolean> flags) throws InvalidClassException {
        Map<String, Boolean> validEntries = new HashMap<String, Boolean>();

        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            String id;
            if (item instanceof ItineraryItem2) {
                id = ((ItineraryItem2) item).getId();
            } else if (item instanceof Itinerary) {
                id = ((Itinerary) item).getId();
            } else {
                throw new InvalidClassException("items must be of either List<? extends ItemBase> or List<Itinerary> type");
            }

            validEntries.put(id, false);
            // Existing values, including true, are kept, so a prompt that was already shown stays
            // flagged.
            if (!flags.containsKey(id)) {
                flags.put(id, false);
            }
        }

        Iterator<Map.Entry<String, Boolean>> iter = flags.entryIterator();
        // Keys are collected first and removed after the loop, so the map is not changed while its
        // iterator is open.
        List<String> invalidItems = new ArrayList<String>();
        while (iter.hasNext()) {
            Map.Entry<String, Boolean> cur = iter.next();
            String key = cur.getKey();
            if (!validEntries.containsKey(key)) {
                invalidItems.add(key);
            }
        }

        for (int i = 0; i < invalidItems.size(); i++) {
            flags.remove(invalidItems.get(i));
        }

        flags.save();
    }


    private boolean isFlagged(String key, PersistentMap<Boolean> flags) {
        Boolean val = flags.get(key);
        // An absent key reads as false.
        return val == null ? false : val;
    }

    /**
     * Builds the key used by deletedFlags. For example, name "Flight" and id "42" give
     * "Flight_42". A null item maps to the literal "null".
     */
    private static String itemFlagKey(ItineraryItem2 item) {
        return (item != null) ? (item.getName() + "_" + item.getId()) : "null";
    }

    private void registerSyncReceiver() {
        if (syncReceiver == null) {
            PollingServiceSyncChangesdBroadcastReceiver receiver = new PollingServiceSyncChangesdBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter("app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION");
            // Passing a permission means only senders that hold the app's general permission can
            // deliver this action.
            context.registerReceiver(receiver, filter, AppConstants.getGeneralPermission(context), null);
            syncReceiver = receiver;
            PollingService.requestSyncStatus(context);
        }
    }

    /**
     * Writes true and saves at once, instead of waiting for the next refresh to save.
     */
    private void setFlag(String key, PersistentMap<Boolean> flags) {
        flags.put(key, true);
        flags.save();
    }

    /**
     * Removes each key that matches no current item's itemFlagKey, then saves. Unlike syncFlags it
     * adds nothing, so deletedFlags only shrinks here. Each key is compared with every item, so
     * the cost grows with keys times items.
     */
    private void clearStaleFlags(List<ItineraryItem2> items, PersistentMap<Boolean> flags) {
        Iterator<Map.Entry<String, Boolean>> iter = flags.entryIterator();
        List<String> invalidItems = new ArrayList<String>();
        while (iter.hasNext()) {
            Map.Entry<String, Boolean> cur = iter.next();
            String flaggedKey = cur.getKey();

            boolean found = false;
            for (int i = 0; i < items.size(); i++) {
                String key = itemFlagKey(items.get(i));
                if (flaggedKey.equals(key)) {
                    found = true;
                }
            }

            if (!found) {
                invalidItems.add(flaggedKey);
            }
        }

        for (int i = 0; i < invalidItems.size(); i++) {
            flags.remove(invalidItems.get(i));
            DebugLog.logDebug(TAG, "removed item " + invalidItems.get(i) + "from being marked as deleted");
        }

        flags.save();
    }

    /**
     * Package-private entry point called by the sync receiver. Flights feed both flight maps, all
     * items prune deletedFlags, and each trip's getInfo result feeds shareTripFlags. An
     * InvalidClassException from any syncFlags call is logged, and the remaining steps are
     * skipped.
     */
    final void refreshPromptFlags() {

        try {
            List<FlightType> flights = ItineraryLookup.getAllFlights();
            syncFlags(flights, flightFlags);
            syncFlags(flights, flightAlertFlags);

            List<ItineraryItem2> items = ItineraryLookup.getAllItems();
            clearStaleFlags(items, deletedFlags);

            List<Itinerary> trips = TripRepository.getTrips();
            // Holds the getInfo result of every trip. Each element must be an Itinerary or
            // ItineraryItem2 to pass the type check in syncFlags.
            List<Object> invalidTrips = new ArrayList<Object>();
            for (int i = 0; i < trips.size(); i++) {
                invalidTrips.add(trips.get(i).getInfo());
            }

            syncFlags(invalidTrips, shareTripFlags);
        } catch (InvalidClassException e) {
            DebugLog.logError(TAG, e.toString());
        }
    }

    /**
     * Builds a tooltip popup as wide as the display and as tall as the inflated layout's natural
     * height, with a downward arrow.
     */
    public EnhancedPopupWindow createBottomPopup(Context context, String msg) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.share_trip_bottom_popup, null);

        Point size = DisplayUtils.getDisplaySize(context);

        // Measuring with UNSPECIFIED lets getMeasuredHeight report the height the layout wants
        // when no parent limits it.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        final EnhancedPopupWindow popup = new EnhancedPopupWindow(context, popupView, size.x, popupView.getMeasuredHeight(), true, ArrowDirection.DOWN);

        View contentView = popup.getContentView();
        TextView contentBody = (TextView) contentView.findViewById(R.id.txt_tooltip);
        contentBody.setText(msg);
        popup.bindArrowViews(R.id.arrow_down, R.id.layout_tooltip);
        popup.setupWindow();

        return popup;
    }

    public void openItemDetails(Activity activity, ItineraryItem2 itemBase, boolean isFlightAlert) {
        Bundle args = new Bundle();
        IntentUtils.putExternalizableToBundle(args, "ITEMBASE_ID_KEY", new ItineraryItemKey(itemBase.getName(), itemBase.getId(), itemBase.getItemType()));
        args.putBoolean("IS_FLIGHT_ALERT_KEY", isFlightAlert);
        showShareTripFragment(activity, args);
    }

    public void openItinerary(Activity activity, Itinerary itinerary) {
        Bundle args = new Bundle();
        args.putString("ITINERARY_ID_KEY", itinerary.getId());
        showShareTripFragment(activity, args);
    }

    /**
     * A null itinerary is ignored.
     */
    public void markTripShared(Itinerary itinerary) {
        if (itinerary != null) {
            setFlag(itinerary.getId(), shareTripFlags);
        }
    }

    /**
     * Returns false as soon as any check fails. The checks are: a trip has been shared before,
     * isGapExceeding holds for the last successful poll time with 0, the trip starts after the
     * coming week, or the trip is already flagged. Otherwise returns true.
     */
    public boolean shouldPromptShareTrip(Context context, Itinerary itinerary) {
        SharedPreferences shareTripPreferences = context.getSharedPreferences(context.getString(R.string.metadata_sharetrip_file), Context.MODE_PRIVATE);

        boolean sharedTripEver = shareTripPreferences.getBoolean(context.getString(R.string.metadata_sharetrip_shared_trip_before_key), false);
        if (sharedTripEver) {
            return false;
        }

        AppSettings md = AppSettings.getInstance(context);
        Date syncDate = new Date(md.getLastSuccessfulPolling());
        if (itinerary.isGapExceeding(syncDate, 0)) {
            return false;
        }

        // Start of today plus 604,800,000 ms (7 days). If today starts at D, a trip starting at D
        // plus 7 days 09:00 falls after this and gets no prompt, while one at D plus 6 days 23:00
        // still qualifies.
        Date weekFuture = new Date((DateUtils2.startOfDay(new Date())).getTime() + 1000L * 60 * 60 * 24 * 7);
        if (DateUtils2.isAfter(itinerary.getStartDate5(), weekFuture)) {
            return false;
        }

        if (isFlagged(itinerary.getId(), shareTripFlags)) {
            return false;
        }

        return true;
    }

    public boolean shouldPromptFlight(FlightType flight) {
        return !isFlagged(flight.getId(), flightFlags);
    }

    /**
     * Any stored value counts, even false, because only the presence of the key is checked.
     */
    public boolean isDeleted(ItineraryItem2 item) {
        return deletedFlags.get(MiscNotificationsManager.itemFlagKey(item)) != null;
    }

    /**
     * Unlike the bottom popup, this uses a fixed 500 by 500 size and an upward arrow.
     */
    public EnhancedPopupWindow createTopPopup(Context context, String msg) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.share_trip_top_popup, null);

        final EnhancedPopupWindow popup = new EnhancedPopupWindow(context, popupView, 500, 500, false, ArrowDirection.UP);

        View contentView = popup.getContentView();
        TextView contentBody = (TextView) contentView.findViewById(R.id.txt_tooltip);
        contentBody.setText(msg);
        popup.bindArrowViews(R.id.arrow_top, R.id.layout_tooltip);
        popup.setupWindow();

        return popup;

    }

    /**
     * Already-flagged flights never prompt. Otherwise, a departure status title accepted by
     * ItemTimeUtils.isLxOrDcsnCode prompts. Failing that, a gap of 30 or more minutes in either
     * direction between first-leg end and start time prompts. For example, 25 minutes gives false
     * and 30 gives true.
     */
    public boolean shouldPromptFlightAlert(FlightType flight) {
        if (isFlagged(flight.getId(), flightAlertFlags)) {
            return false;
        }

        ItineraryLabels departureLabel = flight.getDepartureStatus();
        String status = (departureLabel == null) ? null : departureLabel.getTitle();
        if (ItemTimeUtils.isLxOrDcsnCode(status)) {
            return true;
        }

        // If either time is null, the gap test is skipped and the result is false.
        if (flight.getStartTime() != null && flight.getFirstLegEnd() != null) {
            long diff = Math.abs(DateUtils2.minutesBetween(flight.getFirstLegEnd(), flight.getStartTime()));
            if (diff >= 30) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike markFlightAlertShown there is no null check, so a null flight throws
     * NullPointerException.
     */
    public void markFlightShown(FlightType flight) {
        setFlag(flight.getId(), flightFlags);
    }

    public void markFlightAlertShown(FlightType flight) {
        if (flight != null) {
            setFlag(flight.getId(), flightAlertFlags);
        }
    }

    public static class PollingServiceSyncChangesdBroadcastReceiver extends BroadcastReceiver {
        final MiscNotificationsManager parent;

        /**
         * Instantiates a new polling service sync changesd broadcast receiver.
         *
         * @param parent the parent
         */
        protected PollingServiceSyncChangesdBroadcastReceiver(MiscNotificationsManager parent) {
            this.parent = parent;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BitFlags status = PollingService.parseChangesIntent(intent);
            
            // Refreshes only when the parsed status exists and both flag 1 and flag 7 are set; all
            // other broadcasts are ignored.
            if (status != null && status.isFlag1Set() && status.isFlag7Set()) {
                parent.refreshPromptFlags();
            }
        }
    }
}
