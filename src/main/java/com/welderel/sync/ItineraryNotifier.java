/*
 * Turns synced itinerary data into Android notifications, backed by two file-cached maps: a
 * ChangesMap of per-itinerary changes in changes.bin and a LocalDataMap of per-item local state in
 * local_data.bin. Each map is loaded lazily into a field on first use, changed by the sync
 * methods, and written back behind a header of two ints and a presence byte. loadChangesAsync and
 * queueItemUpdate update and save that state, then return tasks that hold this notifier.
 * notifyChanges and notifyItemState build itinerary-change and flight-alert notifications whose
 * tap, dismiss and share intents go to PollingService. File access and notification posting need a
 * Context from the constructor or setContext.
 */
package com.welderel.sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateUtils2;
import com.welderel.ItineraryStore;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.escape.Escaper;
import com.welderel.money.NotificationHelper;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.push.NotificationScreen;
import com.welderel.push.item.CurrentItemFlight;
import com.welderel.push.item.SingleFlightNotification;
import com.welderel.utils.BinarySerializable;
import com.welderel.utils.ContextFileStore;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ItineraryNotifier {
    private static final String TAG = ItineraryNotifier.class.getSimpleName();

    /**
     * Null after the no-arg constructor. setContext refuses null, so once set it stays non-null.
     */
    private Context context;
    /**
     * In-memory copy of changes.bin. It is filled by getChanges on first use and replaced by
     * saveChanges, so later calls share one object instead of re-reading the file.
     */
    private ChangesMap changesCache;

    public ItineraryNotifier() {
        // Leaves the context null. setContext must run before any method that reads files or posts
        // notifications.
        this(null);
    }

    public ItineraryNotifier(Context context) {
        this.context = context;
    }

    /**
     * Reads the same extra that KEY_NOTIFICATION_TAG names; every intent built here carries it.
     */
    public static String getNotificationTag(Intent intent) {
        return intent.getStringExtra("NOTIFICATION_TAG");
    }

    @SuppressWarnings("EmptyCatchBlock")
    public ChangesMap getChanges() {
        // The first call loads the file. A missing file, a header mismatch, a read error or any
        // other exception each end in a fresh empty map, so callers never get null. That fallback
        // is cached too, so later calls do not retry the file.
        ChangesMap out = changesCache;
        if (out == null) {
            try {
                // Can also return null when the stored presence byte is false; the null check
                // below covers that.
                out = loadChanges();
            } catch (FileNotFoundException exc) {
                // good, we'll create a new one
            } catch (IOException exc) {
                if (DebugLog.isInfoEnabled()) {
                    DebugLog.logInfo(TAG, "Failed to load changes: " + exc);
                }
            } catch (Exception exc) {
                DebugLog.logWarningThrowable(TAG, "Unexpected error while loading changes: " + exc.getMessage(), exc);
            }

            if (out == null) {
                out = new ChangesMap();
            }

            changesCache = out;
        }

        return out;
    }

    /**
     * Updates the given map in place, or a new one when it is null, against the itinerary list.
     * Nothing is written here; buildChanges does the save.
     */
    public ChangesMap refreshChanges(List<Itinerary> itineraries, ChangesMap changes, boolean visible) {
        Context context = this.context;

        if (context == null) {
            throw new IllegalStateException();
        }

        if (changes == null) {
            changes = new ChangesMap();
        }

        changes.update(context, itineraries, visible);

        return changes;
    }

    /**
     * Syncs one local item into the local data map and fills state with the result. The file is
     * rewritten only when the returned flags report a change. A failed save throws, so no task is
     * returned for unsaved state.
     */
    public Task<Void> queueItemUpdate(NotificationScreen<?> screen, LocalItem item, List<Itinerary> itineraries, PendingSync pending) throws IOException {
        LocalDataMap localData = getLocalData();
        ItemSyncState state = new ItemSyncState();

        int flags = localData.syncItem(item, itineraries, state);

        if (LocalItineraryDataMap.isChanged(flags)) {
            if (!saveLocalData(localData)) {
                throw new IOException("Failed to save");
            }
        }

        return new StateSyncTask(this, state, pending);
    }

    /**
     * The change map is refreshed and saved before the task is built. A failed save surfaces as
     * IOException and no WidgetUpdateTask is created.
     */
    public Task<ChangesMap> loadChangesAsync(List<Itinerary> itineraries, boolean visible, List<PendingSync> pending) throws IOException {
        Context context = this.context;

        if (context == null) {
            throw new IllegalStateException();
        }

        ChangesMap changes = buildChanges(itineraries, visible);

        return new WidgetUpdateTask(this, changes, itineraries, context, pending);
    }

    public void setContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }

        this.context = context;
    }

    /**
     * Every failure here is only logged, including the IOException thrown on a failed save,
     * because the catch below takes it.
     */
    public void clearItemNotification(ItineraryItemKey key) {
        try {
            LocalDataMap localData = getLocalData();

            int flags = localData.clearPending(key);

            if (LocalItineraryDataMap.isChanged(flags)) {
                if (!saveLocalData(localData)) {
                    throw new IOException("Failed to save");
                }
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Unexpected error while loading changes and canceling notification: " + e.getMessage());
        }
    }

    /**
     * Syncs the whole itinerary list into local data. When the flags show removals, notifications
     * are cancelled with force set before purge runs, so cancelling sees the map as
     * syncItineraries left it. The file is then saved, or IOException is thrown.
     */
    public void updateLocalData(List<Itinerary> itineraries) throws IOException {
        Context context = this.context;

        if (context == null) {
            throw new IllegalStateException();
        }

        LocalDataMap localData = getLocalData();

        int flags = localData.syncItineraries(itineraries);

        if (LocalItineraryDataMap.isChanged(flags)) {
            if (LocalItineraryDataMap.isRemovedFlag(flags)) {
                cancelNotificationsSafely(context, null, localData, true);
                localData.purge(context);
            }

            if (!saveLocalData(localData)) {
                throw new IOException("Failed to save");
            }
        }
    }

    /**
     * Adopts the given map as the cache before writing, so the cache points at it even when the
     * write fails. Errors are logged and reported as false instead of being thrown.
     */
    public boolean saveChanges(ChangesMap changes) {
        boolean result = true;

        try {
            if (changesCache != changes) {
                changesCache = changes;
            }

            writeChanges(changes);
        } catch (IOException exc) {
            result = false;

            if (DebugLog.isInfoEnabled()) {
                DebugLog.logInfo(TAG, "Failed to save changes: " + exc);
            }
        } catch (Exception exc) {
            result = false;

            DebugLog.logWarningThrowable(TAG, "Unexpected error while saving changes: " + exc.getMessage(), exc);
        }

        return result;
    }

    /**
     * Looks only at the cached map and never loads the file. With no cache yet, it returns true
     * for any id.
     */
    public boolean hasNoPendingChange(String itineraryId) {
        ChangesMap changes = changesCache;

        return changes == null || changes.hasActiveChanges(itineraryId);
    }

    /**
     * Writes only when resetAllPending reports that something was reset. Otherwise the file is
     * left untouched.
     */
    public void flushChanges() throws IOException {
        ChangesMap changes = getChanges();

        if (changes != null && changes.resetAllPending()) {
            if (!saveChanges(changes)) {
                throw new IOException("Failed to save");
            }
        }
    }

    /**
     * Same pattern as flushChanges, limited to one itinerary id.
     */
    public void removeChange(String itineraryId) throws IOException {
        ChangesMap changes = getChanges();

        if (changes != null && changes.resetPending(itineraryId)) {
            if (!saveChanges(changes)) {
                throw new IOException("Failed to save");
            }
        }
    }

    /**
     * Cancels every change notification, then empties the map and saves it if clearAll reports a
     * change. The result of that save is ignored.
     */
    public void clearChanges() {
        ChangesMap changes = null;

        Context context = this.context;

        if (context == null) {
            throw new IllegalStateException();
        }

        try {
            changes = getChanges();
            changes.cancelAllNotifications(context);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Unexpected error while loading changes and canceling notifications: " + e.getMessage());

            // Null only when getChanges itself threw. If only cancelling failed, the loaded map is
            // kept and still cleared.
            if (changes == null) {
                changes = new ChangesMap();
            }
        }

        if (changes.clearAll()) {
            saveChanges(changes);
        }
    }

    /**
     * Same role as changesCache, for local_data.bin.
     */
    private LocalDataMap localDataCache;

    @SuppressWarnings("EmptyCatchBlock")
    public LocalDataMap getLocalData() {
        LocalDataMap out = localDataCache;

        if (out == null) {
            try {
                out = loadLocalData();
            } catch (FileNotFoundException exc) {
                // good, we'll create a new one
            } catch (IOException exc) {
                if (DebugLog.isInfoEnabled()) {
                    DebugLog.logInfo(TAG, "Failed to load changes: " + exc);
                }
            } catch (Exception exc) {
                DebugLog.logWarningThrowable(TAG, "Unexpected error while loading local data: " + exc.getMessage(), exc);
            }

            if (out == null) {
                out = new LocalDataMap();
            }

            localDataCache = out;
        }

        return out;
    }

    /**
     * Cancels per-item notifications only when the map holds itineraries, then cancels summary
     * notification id 1. For an empty map, changed stays false and nothing is written; after any
     * exception the map is cleared and saved anyway.
     */
    public void clearLocalNotifications() {
        Context context = this.context;

        if (context == null) {
            throw new IllegalStateException();
        }

        LocalDataMap localData = null;

        // Starts true so that an exception before hasItineraries runs still forces the clear and
        // save below.
        boolean changed = true;

        try {
            localData = getLocalData();

            changed = localData.hasItineraries();

            NotificationManager manager = IntentUtils.getNotificationManager(context);

            if (changed) {
                cancelNotifications(context, manager, localData, false);
            }

            cancelSummaryNotification(context, manager);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Unexpected error while loading local data and canceling notifications: " + e.getMessage());
            changed = true;

            if (localData == null) {
                localData = new LocalDataMap();
            }
        }

        if (changed) {

            localData.clear();

            saveLocalData(localData);
        }
    }

    /**
     * collectFlags decides whether the map changed. Save failures are thrown inside the try and so
     * are only logged.
     */
    public void reconcileLocalData() {
        try {
            LocalDataMap localData = getLocalData();

            int flags = localData.collectFlags();

            if (LocalItineraryDataMap.isChanged(flags)) {
                if (!saveLocalData(localData)) {
                    throw new IOException("Failed to save");
                }
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Unexpected error while loading changes and canceling notifications: " + e.getMessage());
        }
    }

    /**
     * The alert icon is chosen when changes is set or when both item and notifications are null.
     * For example, false, null, null gives flight_alert_icon. Kindle builds get the matching
     * _kindle drawable.
     */
    private int getNotificationIcon(boolean changes, CurrentItemFlight item, List<SingleFlightNotification> notifications) {
        changes = changes || item == null && notifications == null;

        if (AppConstants.isKindle()) {
            return changes ? R.drawable.flight_alert_icon_kindle : R.drawable.icon_notification_kindle;
        }
        else {
            return changes ? R.drawable.flight_alert_icon : R.drawable.icon_notification;
        }
    }

    /**
     * The URI is set as intent data. PendingIntent matching compares data, so intents for
     * different tags stay distinct even though every PendingIntent here uses request code 0.
     */
    private static final Uri buildActionUri(String action, String tag) {
        return IntentUtils.buildContentUri("com.welderel.current_app.polling", action, tag);
    }

    private static final String KEY_ITEM_KEY = "ITEM_KEY";
    private static final String KEY_NOTIFICATION_ID = "NOTIFICATION_ID";
    private static final String KEY_NOTIFICATION_TAG = "NOTIFICATION_TAG";

    /**
     * Restores the key bytes that showFlightNotification stored under ITEM_KEY into a new
     * ItineraryItemKey.
     */
    public static ItineraryItemKey getItemKey(Intent intent) {
        return (ItineraryItemKey) IntentUtils.getInternalizableExtra(intent, KEY_ITEM_KEY, new ItineraryItemKey());
    }

    /**
     * Returns 0 when the extra is absent. Posted flight alerts never use 0, because
     * postFlightNotification skips that id.
     */
    public static int getNotificationId(Intent intent) {
        return intent.getIntExtra(KEY_NOTIFICATION_ID, 0);
    }

    /**
     * Linear scan that returns the first itinerary whose id equals the given one. Returns null for
     * a null list, a null id or no match.
     */
    private Itinerary findItinerary(List<Itinerary> itineraries, String id) {
        if (itineraries != null && id != null) {
            for (Itinerary itinerary : itineraries) {
                if (id.equals(itinerary.getId())) {
                    return itinerary;
                }
            }
        }

        return null;
    }

    private static final String KEY_ITINERARY_KEY = "ITINERARY_KEY";

    public static String getItineraryKey(Intent intent) {
        return intent.getStringExtra(KEY_ITINERARY_KEY);
    }

    /**
     * Ignores the intent and returns 3, the id under which itinerary-change notifications are
     * posted.
     */
    public static int getItineraryNotificationId(Intent intent) {
        return 3;
    }

    private ChangesMap readChangesMap(DataInputStream stream) throws IOException {
        ChangesMap map = new ChangesMap();

        map.internalize(stream);

        return map;
    }

    /**
     * Kind 1 makes readCacheFile build a ChangesMap. The header values must equal those
     * writeChanges writes.
     */
    private ChangesMap loadChanges() throws IOException {
        return (ChangesMap) readCacheFile("changes.bin", 1, 262632783, 2);
    }

    /**
     * Mirrors saveChanges for local data: the cache is swapped first and failures become false.
     */
    private boolean saveLocalData(LocalDataMap localData) {
        boolean result = true;

        try {
            if (localDataCache != localData) {
                localDataCache = localData;
            }

            writeLocalData(localData);
        } catch (IOException exc) {
            result = false;

            if (DebugLog.isInfoEnabled()) {
                DebugLog.logInfo(TAG, "Failed to save local data: " + exc);
            }
        } catch (Exception exc) {
            result = false;

            DebugLog.logWarningThrowable(TAG, "Unexpected error while saving local data: " + exc.getMessage(), exc);
        }

        return result;
    }

    /**
     * Loads or creates the map, refreshes it and persists it. A failed save throws IOException, so
     * the caller never works with a map that was not written.
     */
    private ChangesMap buildChanges(List<Itinerary> itineraries, boolean visible) throws IOException {
        ChangesMap changes = getChanges();

        changes = refreshChanges(itineraries, changes, visible);

        if (!saveChanges(changes)) {
            throw new IOException("Failed to save");
        }

        return changes;
    }

    private LocalDataMap readLocalDataMap(DataInputStream stream) throws IOException {
        LocalDataMap map = new LocalDataMap();

        map.internalize(stream);

        return map;
    }

    /**
     * Kind 2 selects LocalDataMap. The header values match writeLocalData.
     */
    private LocalDataMap loadLocalData() throws IOException {
        return (LocalDataMap) readCacheFile("local_data.bin", 2, -200021638, 2);
    }

    /**
     * File layout: int header value, int version, presence byte, then the map's internalized body.
     * A mismatch in either int, or an unknown kind, throws IOException, which getChanges and
     * getLocalData turn into an empty map. The streams are closed in finally on every path.
     */
    private Object readCacheFile(String fileName, int kind, int magic, int version) throws IOException {
        Object out = null;

        Context context = this.context;

        if (context == null) {
            throw new IllegalStateException();
        }

        FileInputStream stream = null;
        DataInputStream dataStream = null;

        try {
            stream = new ContextFileStore(context, fileName).openInput();

            BufferedInputStream bufferedStream = new BufferedInputStream(stream, 4096);

            dataStream = new DataInputStream(bufferedStream);

            int ver = dataStream.readInt();

            if (ver != magic) {
                throw new IOException("corrupt");
            }

            ver = dataStream.readInt();

            if (ver != version) {
                throw new IOException("corrupt");
            }

            // The byte is false when writeCacheFile was given null, and then null is returned.
            if (DataStreams.readBooleanByte(dataStream)) {
                switch (kind) {
                    case 1:
                        out = readChangesMap(dataStream);
                        break;
                    case 2:
                        out = readLocalDataMap(dataStream);
                        break;
                    default:
                        throw new IOException("corrupt");
                }
            }
        } finally {
            DataStreams.closeAll(dataStream, stream);
        }

        return out;
    }

    /**
     * Uses the same file name, header value and version that loadChanges checks, so a round trip
     * succeeds.
     */
    private void writeChanges(ChangesMap changes) throws IOException {
        writeCacheFile(changes, "changes.bin", 262632783, 2);
    }

    /**
     * Pairs with loadLocalData in the same way.
     */
    private void writeLocalData(LocalDataMap localData) throws IOException {
        writeCacheFile(localData, "local_data.bin", -200021638, 2);
    }

    /**
     * Writes the header in the order readCacheFile reads it, then the presence byte, then the
     * map's externalized data. Writes sit in the 4096-byte buffer until the streams are flushed or
     * closed in finally.
     */
    private void writeCacheFile(BinarySerializable out, String fileName, int magic, int version) throws IOException {
        FileOutputStream stream = null;

        Context context = this.context;

        if (context == null) {
            throw new IllegalStateException();
        }

        DataOutputStream outStream = null;

        try {
            stream = new ContextFileStore(context, fileName).openOutput();

            BufferedOutputStream bufferedStream = new BufferedOutputStream(stream, 4096);

            outStream = new DataOutputStream(bufferedStream);

            outStream.writeInt(magic);

            outStream.writeInt(version);

            if (out == null) {
                DataStreams.writeBoolean(outStream, false);
            } else {
                DataStreams.writeBoolean(outStream, true);

                out.externalize(outStream);
            }
        } finally {
            DataStreams.closeBoth(outStream, stream);
        }
    }

    private void cancelNotifications(Context context, NotificationManager manager, LocalDataMap localData, boolean force) {
        localData.cancelNotifications(context, manager, force);
    }

    /**
     * Wraps cancelNotifications so that a failure is logged and does not stop the caller's purge
     * and save.
     */
    private void cancelNotificationsSafely(Context context, NotificationManager manager, LocalDataMap localData, boolean force) {
        try {
            cancelNotifications(context, manager, localData, force);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "Unexpected error while canceling notifications: " + e.getMessage());
        }
    }

    /**
     * Cancels the untagged notification with id 1. The manager is looked up when the caller passed
     * none.
     */
    private void cancelSummaryNotification(Context context, NotificationManager manager) {
        if (manager == null) {
            manager = IntentUtils.getNotificationManager(context);
        }

        manager.cancel(1);
    }

    /**
     * A null map or a null list from collectChanges posts nothing. Otherwise one notification is
     * shown per non-null entry still marked pending.
     */
    void notifyChanges(List<Itinerary> itineraries, Context context, ChangesMap changes, List<PendingSync> pending) {
        if (changes != null) {
            ArrayList<SyncState> itemChanges = changes.collectChanges();
            if (itemChanges == null) {
                return;
            } else {
                for (SyncState next : itemChanges) {
                    if (next != null && next.isPending()) {
                        showItineraryChange(context, itineraries, next, pending);
                    }
                }
            }
        }
    }

    /**
     * Returns its argument unchanged. Its result is used as the notification tag.
     */
    public static String identity(String item) {
        return item;
    }

    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private void showItineraryChange(Context context, List<Itinerary> itineraries, SyncState change, List<PendingSync> pending) {
        // The retry count serves as the change count in the text and badge. For example, 3 gives
        // the plural text for 3 and badge 3.
        int retries = change.getRetries();
        String itineraryId = change.getLabel();
        Itinerary itinerary = findItinerary(itineraries, itineraryId);

        // Changes for itineraries missing from the list are dropped with only a debug log.
        if (itinerary == null) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(TAG, "Itinerary for itinerary id: " + itineraryId + " not found, ignoring notification");
            }

            return;
        }

        FlightType only = null;

        InnerItemKey key;
        // The single-flight text is used only when exactly one change is counted and its key (kind
        // 2) resolves to a FlightType. Otherwise the text is the plural count, or "updated" when the
        // count is 0.
        if (retries == 1 && (key = change.getKey()) != null) {
            int kind = key.getKind();
            // kind 2 identifies a flight item
            if (kind == 2) {
                ItineraryItem2 item = ItineraryStore.findItem(itinerary, key.getName(), kind);
                if (item instanceof FlightType) {
                    only = (FlightType) item;
                }
            }
        }

        // Itinerary changes use the plain icon, never the alert icon that flight alerts may use.
        int icon = R.drawable.icon_notification;

        if(AppConstants.isKindle()) {
            icon = R.drawable.icon_notification_kindle;
        }

        long when = System.currentTimeMillis();

        Resources resources = context.getResources();

        ItineraryInfo info = itinerary.getInfo();
        String tripName = info == null ? null : info.getTripName();
        Date startDate = info == null ? null : info.getStartDate();
        String ticker = resources.getString(R.string.itinerary_change_notification_ticker_text);

        String title;

        // A missing start date or a blank trip name falls back to the default title. Otherwise the
        // title combines the name with the month-day formatted start date.
        if(startDate == null || StringUtils.isBlank(tripName)) {
            title = resources.getString(R.string.itinerary_change_notification_title_default);
        }
        else {
            String sd = DateUtils2.createFormatter(context, DateFormatPattern.monthDay).format(startDate);

            title = resources.getString(R.string.itinerary_change_notification_title_format, tripName, sd);
        }

        String text;
        if (only == null) {
            if (retries > 0) {
                text = resources.getQuantityString(R.plurals.itinerary_change_notification_plurals_text, retries, retries);
            } else {
                text = resources.getString(R.string.text_updated);
            }
        } else {
            // Defaults to empty strings, so a flight without a first leg still yields text, just
            // with blank reference and count.
            String nr = "";
            String ln = "";
            ItineraryDetail firstLeg = only.getFirstLeg();
            if(firstLeg != null) {
                nr = StringUtils.nullToEmpty(firstLeg.getReference());
                Integer count = firstLeg.getCount();
                ln = count == null ? "" : String.valueOf(count.intValue());
            }

            text = resources.getString(R.string.itinerary_change_notification_single_flight_text_format, nr, ln);
        }

        // The itinerary id becomes the tag. With fixed id 3, each itinerary has one notification
        // that a newer change replaces.
        String tag = identity(itineraryId);

        Uri action = buildActionUri("change", tag);

        Intent intent = new Intent(context, PollingService.class);
        intent.setAction("app_actions.action.ITINERARY_CHANGED_NOTIFICATION_ACTION");
        intent.putExtra(KEY_NOTIFICATION_TAG, tag);
        intent.putExtra(KEY_ITINERARY_KEY, itineraryId);
        intent.setData(action);

        // All three intents share request code 0 and the same data URI, but their actions differ,
        // so they remain separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        intent = new Intent(context, PollingService.class);
        intent.setAction("app_actions.action.ITINERARY_CHANGED_NOTIFICATION_DELETE");
        intent.putExtra(KEY_NOTIFICATION_TAG, tag);
        intent.putExtra(KEY_ITINERARY_KEY, itineraryId);
        intent.setData(action);

        PendingIntent deleteIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent shareIntent = new Intent(context, PollingService.class);
        shareIntent.setAction("app_actions.action.ITINERARY_CHANGED_NOTIFICATION_SHARE");
        shareIntent.putExtra(KEY_NOTIFICATION_TAG, tag);
        shareIntent.putExtra(KEY_ITINERARY_KEY, itineraryId);
        shareIntent.setData(action);

        PendingIntent sharePendingIntent = PendingIntent.getService(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(icon);
        builder.setColor(this.context.getResources().getColor(R.color.color_t11));
        builder.setTicker(ticker);
        builder.setWhen(when);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setContentIntent(pendingIntent);
        builder.setDeleteIntent(deleteIntent);
        builder.setAutoCancel(true);

        // No badge is set when the count is 0.
        if (retries > 0) {
            builder.setNumber(retries);
        }

        // Adds a new record with the itinerary id as payload and the notification text under
        // setUrl, after the audio prefix tag.
        if (pending != null) {
            PendingSync record = new PendingSync();

            record.setPayload(itineraryId);
            record.setTag(resources.getString(R.string.itinerary_change_notification_audio_prefix));
            record.setUrl(text);
            record.setActive(true);

            pending.add(record);
        }

        builder.addAction(R.drawable.ic_share, this.context.getString(R.string.share_title), sharePendingIntent);

        final NotificationHelper helper = new NotificationHelper(context);
        // Like the lines that build the title, skips info when it is null.
        if (info != null) {
            helper.addCityBackground(builder, info.getLocation().getCityId());
        }
        Notification notification;
        // Lollipop and later post through NotificationHelper. Older versions cancel and repost the
        // same tag and id 3 directly.
        if(isLollipopOrLater()) {
            helper.showNotificationFor(builder.build(), 3, tag);
        } else {

            notification = builder.build();
            NotificationManager nm = IntentUtils.getNotificationManager(context);
            IntentUtils.cancelNotification(nm, tag, 3);
            IntentUtils.postNotification(nm, tag, 3, notification);
        }
    }

    // Shows the flight alert for an item whose sync state was updated.
    void notifyItemState(ItemSyncState state, PendingSync pending) {
        // Throws before any state is read, so a missing context fails even for inactive states.
        Context context = this.context;

        if (context == null) {
            throw new IllegalStateException();
        }

        // Posts only for a changed state whose local item has a CurrentItemFlight part and whose
        // itinerary item is a FlightType.
        if (state.isActive()) {
            LocalItemRecord record = state.getRecord();

            if (record != null) {
                LocalItem item = record.getItem();

                if (item != null) {
                    ItineraryItem2 itineraryItem = state.getItem();
                    // Null when the local item has no CurrentItemFlight part; the check below then
                    // skips posting.
                    CurrentItemFlight flight = item.asType(CurrentItemFlight.class);

                    if (flight != null && itineraryItem instanceof FlightType) {
                        postFlightNotification(context, record, flight, (FlightType) itineraryItem, pending);
                    }
                }
            }
        }
    }

    public static String getFlightNotificationTag(Intent intent) {
        return intent.getStringExtra(KEY_NOTIFICATION_TAG);
    }

    /**
     * True when the item reports a status change or any non-null notification has its flag set.
     * For example, an item without a status change and notifications [null, flagged] gives true.
     */
    private static boolean isAlertRequired(CurrentItemFlight item, List<SingleFlightNotification> notifications) {
        boolean result = item != null && item.hasStatusChange();

        if (!result && notifications != null) {
            for (SingleFlightNotification next : notifications) {
                if (next != null && next.isFlagSet()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * The item's tag and id become the notification tag and id. Nothing is posted when the tag is
     * null or the id is 0.
     */
    private void postFlightNotification(Context context, LocalItemRecord record, CurrentItemFlight item, FlightType flight, PendingSync pending) {
        String text = item.getNotificationTag();
        int badgeCount = item.getNotificationId();

        if (text != null && badgeCount != 0) {
            showFlightNotification(context, record, item, flight, text, badgeCount, pending);
        }
    }

    @SuppressWarnings("deprecation")
    private void showFlightNotification(Context context, LocalItemRecord record, CurrentItemFlight item, FlightType flight, String tag, int id, PendingSync pending) {
        long when = System.currentTimeMillis();

        // With enhanced-transition support, even a multi-leg alert shows the first notification's
        // own text instead of the default.
        boolean wearSupported = IntentUtils.getCompat().supportsEnhancedTransitions();

        Resources resources = context.getResources();

        String reference = "";
        String airline = null;
        String count = "";
        String label = "";
        String labelTag = "";

        ItineraryDetail firstLeg = flight.getFirstLeg();
        if(firstLeg != null) {
            reference = StringUtils.nullToEmpty(firstLeg.getReference());
            airline = firstLeg.getCode();

            Integer icount = firstLeg.getCount();
            count = icount == null ? "" : String.valueOf(icount.intValue());
            label = StringUtils.nullToEmpty(firstLeg.getLabel());
            labelTag = StringUtils.nullToEmpty(firstLeg.getTag());
        }

        int legCount = record.getCount();

        String audioTitle = null;

        String ticker = resources.getString(R.string.flight_alert_notification_ticker);

        List<SingleFlightNotification> notifications = item.getNotifications();

        boolean emphasize = isAlertRequired(item, notifications);

        int icon = getNotificationIcon(emphasize, item, notifications);

        // More than one leg switches on the badge, summary title and multi-line body below.
        boolean many = legCount > 1;

        String text;

        // Uses the first notification's text when there is one leg or wear support. A null or
        // blank text falls back to the default string.
        if (!many || wearSupported) {
            text = null;

            if (notifications != null && !notifications.isEmpty()) {
                SingleFlightNotification top = notifications.get(0);

                text = top == null ? null : top.getText();
            }

            if (StringUtils.isBlank(text)) {
                text = resources.getString(R.string.flight_alert_notification_default_text);
            }
        } else {
            text = resources.getString(R.string.flight_alert_notification_default_text);
        }

        String title;

        // The formatted title needs all four leg strings. With a reference and count but no label,
        // the title is empty and later becomes the default text, while the audio title is still
        // built from spaced-out flight number and count.
        if (!StringUtils.isEmpty(reference) && !StringUtils.isEmpty(count)) {
            if (!StringUtils.isEmpty(label) && !StringUtils.isEmpty(labelTag)) {
                title = resources.getString(R.string.flight_alert_notification_title_format, reference, count, label, labelTag);
            } else {
                title = "";
            }

            String flightNr = SyncUtils.spaceChars(reference, airline);
            String spokenCount = SyncUtils.spaceDigits(count);
            // If SyncUtils returns null for either part, the spoken message falls back to the
            // plain text.
            if (flightNr != null && spokenCount != null) {
                audioTitle = resources.getString(R.string.flight_alert_notification_audio_message_format, flightNr, spokenCount, text);
            } else {
                audioTitle = text;
            }
        } else {
            title = "";

            audioTitle = text;
        }

        if (StringUtils.isEmpty(title)) {
            title = resources.getString(R.string.flight_alert_notification_default_text);
        }

        // The key is serialized once and put into all three intents; getItemKey reads it back.
        ItineraryItemKey key = IntentUtils.createItemKey(flight);

        byte[] keyData = IntentUtils.toByteArray(key);

        Uri action = buildActionUri("flight_alert", tag);

        Intent intent = new Intent(context, PollingService.class);
        intent.setAction("app_actions.action.FLIGHT_ALERT_NOTIFICATION_ACTION");
        intent.putExtra(KEY_NOTIFICATION_TAG, tag);
        intent.putExtra(KEY_NOTIFICATION_ID, id);
        intent.putExtra(KEY_ITEM_KEY, keyData);
        intent.setData(action);

        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent shareIntent = new Intent(context, PollingService.class);
        shareIntent.setAction("app_actions.action.FLIGHT_ALERT_NOTIFICATION_SHARE");
        shareIntent.putExtra(KEY_NOTIFICATION_TAG, tag);
        shareIntent.putExtra(KEY_NOTIFICATION_ID, id);
        shareIntent.putExtra(KEY_ITEM_KEY, keyData);
        shareIntent.setData(action);

        PendingIntent sharePendingIntent = PendingIntent.getService(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        intent = new Intent(context, PollingService.class);
        intent.setAction("app_actions.action.FLIGHT_ALERT_NOTIFICATION_DELETE");
        intent.putExtra(KEY_NOTIFICATION_TAG, tag);
        intent.putExtra(KEY_NOTIFICATION_ID, id);
        intent.putExtra(KEY_ITEM_KEY, keyData);
        intent.setData(action);

        PendingIntent deleteIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Fills the caller's record in place, unlike showItineraryChange, which appends a new
        // record to a list.
        if (pending != null) {
            pending.setPayload(key);
            pending.setTag(resources.getString(R.string.flight_alert_notification_audio_prefix));
            pending.setUrl(audioTitle);
            pending.setActive(true);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setColor(this.context.getResources().getColor(R.color.color_t11));
        builder.setSmallIcon(icon);
        builder.setTicker(ticker);
        builder.setWhen(when);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setContentIntent(pendingIntent);
        builder.setDeleteIntent(deleteIntent);
        builder.setAutoCancel(true);

        // High priority only when isAlertRequired found a status change or a flagged notification.
        if(emphasize) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        // Vibration, lights and sound defaults apply to every flight alert, emphasized or not.
        builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS
                | Notification.DEFAULT_SOUND);

        String summaryTitle = null;

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();

        StringBuilder summary = new StringBuilder();

        // Texts are escaped before <br> tags are added, so only those tags act as markup when
        // Html.fromHtml parses the body.
        String escapedText = Escaper.translateExtended(text);

        if (many) {
            // Before Lollipop, multi-leg alerts also show the small icon's drawable as the large
            // icon.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                builder.setLargeIcon(BitmapFactory.decodeResource(resources, icon));
            }

            summaryTitle = title;

            builder.setNumber(legCount);

            // Skips the first notification and, at the first later one with text, writes the main
            // text once. For example, main text A and later texts B and C give A<br><br>B<br>C.
            if (notifications != null && notifications.size() > 1) {
                Iterator<SingleFlightNotification> iter = notifications.iterator();

                if (iter.hasNext()) {
                    iter.next();

                    while (iter.hasNext()) {
                        SingleFlightNotification next = iter.next();

                        if(next != null && next.hasText()) {
                            if (escapedText != null) {
                                summary.append(escapedText);

                                summary.append("<br>");

                                escapedText = null;
                            }

                            summary.append("<br>");
                            summary.append(Escaper.translateExtended(next.getText()));
                        }
                    }
                }
            }
        }

        // Reached with escapedText still set when the loop added nothing, so the body is the main
        // text alone.
        if (escapedText != null) {
            summary.append(escapedText);
        }

        style.bigText(Html.fromHtml(summary.toString()));
        style.setBigContentTitle(title);
        // Null for single-leg alerts, so only multi-leg alerts show a summary line.
        style.setSummaryText(summaryTitle);

        builder.setStyle(style);

        builder.addAction(R.drawable.ic_share, this.context.getString(R.string.share_title), sharePendingIntent);

        final NotificationHelper helper = new NotificationHelper(context);

        helper.addWearExtension(builder);


        // Same posting split as showItineraryChange, but with the item's own id instead of 3.
        if (isLollipopOrLater()) {
            helper.showNotificationFor(builder.build(), id, tag);
        } else {
            Notification notification = builder.build();

            NotificationManager nm = IntentUtils.getNotificationManager(context);
            IntentUtils.cancelNotification(nm, tag, id);
            IntentUtils.postNotification(nm, tag, id, notification);
        }
    }

}
