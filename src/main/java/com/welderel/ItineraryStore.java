/*
 * Keeps one shared in-memory snapshot of the user's itineraries, parsed from the app-private
 * itineraries.xml (decrypted when it is in encrypted form), and reloads it when the file's
 * modification time no longer matches the snapshot's timestamp. Read methods such as
 * getItineraries and getTickets first pass through refreshIfStale, then read the volatile snapshot
 * without locking. Every load and every change to sync state runs under one fair ReentrantLock,
 * and sync bookkeeping goes to an ItineraryNotifier created on first use. loadFile is the shared
 * path for new downloads, plain reloads and push items: it parses, checks the header errors,
 * filters and flattens itineraries, hands a new ItinerarySnapshot to the caller's listener, and
 * then handles authentication failures.
 */
package com.welderel;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.galletix.request.prototype.SubscriptionType;
import com.galletix.schemas.itinerary.CreditCardInfo;
import com.galletix.schemas.itinerary.ErrorHolderImpl;
import com.galletix.schemas.itinerary.ExtraInfoBundle;
import com.galletix.schemas.itinerary.FieldComparator;
import com.galletix.schemas.itinerary.GenericItem;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.NotificationBase;
import com.galletix.schemas.itinerary.PlaceDetails;
import com.galletix.schemas.itinerary.SingleErrorMessages;
import com.galletix.schemas.itinerary.SubscriptionInfo;
import com.galletix.schemas.itinerary.UserSettings;
import com.galletix.utils.AppConstants;
import com.galletix.utils.Hashing;
import com.galletix.xml.AccountParser;
import com.galletix.xml.AddressParser;
import com.galletix.xml.CreditCardParser;
import com.galletix.xml.ErrorMessagesParser;
import com.galletix.xml.ItineraryParser;
import com.galletix.xml.LocationParser;
import com.galletix.xml.ResultParser;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.notifications.ItineraryNotificationKey;
import com.welderel.push.NotificationScreen;
import com.welderel.push.PushMessage;
import com.welderel.push.PushNotification;
import com.welderel.sync.ChangesMap;
import com.welderel.sync.ItineraryNotifier;
import com.welderel.sync.LocalItem;
import com.welderel.sync.PendingSync;
import com.welderel.sync.Task;
import com.welderel.utils.AudioFile;
import com.welderel.utils.CollectionUtils;
import com.welderel.utils.ContextFileStore;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.DecryptingInputStream;
import com.welderel.utils.AcceptFilter;
import com.welderel.utils.StringUtils;
import com.welderel.utils.UnrecognizedFormatException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.NoSuchPaddingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ItineraryStore {

    static final String TAG = ItineraryStore.class.getSimpleName();

    /**
     * Resolved once from the context; its lastModified value acts as the version stamp compared
     * with the snapshot timestamp.
     */
    private final File itinerariesFile;
    private final Context context;
    /**
     * Created on first use by getSyncManager; canRefresh reads this field directly and treats null
     * as having nothing pending.
     */
    private volatile ItineraryNotifier syncManager;
    private volatile AppSettings preferences;
    /**
     * Orders the flattened segment list before it is stored in each snapshot.
     */
    private final Comparator<NotificationBase> sortComparator = new FieldComparator<>(6);
    /**
     * Fair lock that serialises file loads, file swaps and sync-manager calls; reads of the
     * snapshot do not take it.
     */
    private final ReentrantLock lock = new ReentrantLock(true);
    /**
     * Starts as an empty snapshot with a null timestamp, which makes the first read go through
     * reloadIfChanged; setData replaces it.
     */
    private volatile ItinerarySnapshot data = new ItinerarySnapshot();
    /**
     * elapsedRealtime of the last accepted load or throttled reload attempt; null means none yet,
     * so the next stale check reloads.
     */
    private volatile Long lastRefresh = null;
    /**
     * Single listener reused for every reload of the main file, whereas new downloads and push
     * items build a fresh listener for each call.
     */
    private final BasicItineraryListener reloadCallback = new BasicItineraryListener(this);

    private static volatile ItineraryStore instance;

    /**
     * Double-checked lazy creation: the volatile field makes a fully built store visible to other
     * threads, and the class lock ensures construction runs only once.
     */
    public static ItineraryStore getInstance() {
        ItineraryStore inst = instance;
        if (inst == null) {
            synchronized (ItineraryStore.class) {
                inst = instance;
                if (inst == null) {
                    inst = new ItineraryStore();
                    instance = inst;
                }
            }
        }
        return inst;
    }

    /**
     * Fails when AppContext has no context yet, so getInstance must not run before that is set;
     * the constructor then loads any existing file synchronously.
     */
    private ItineraryStore() {
        final Context ctx = AppContext.getContext();
        if (ctx == null) {
            throw new IllegalStateException("Application context have not been initialized.");
        }
        context = ctx;

        itinerariesFile = context.getFileStreamPath("itineraries.xml");
        reloadIfChanged();
    }

    /**
     * Validates a downloaded file before it replaces itineraries.xml: the temp file is parsed
     * through loadFile with authentication handling on, and the swap is committed only when
     * loadFile accepts the data, otherwise it is rolled back; returns whether the listener saw
     * changes, and false on any exception.
     */
    public boolean applyNewData(ContextFileStore pendingFile, boolean partialResult, List<PendingSync> pendingSyncs) {
        boolean result = false;

        try {
            final ContextFileStore currentFile = new ContextFileStore(context, "itineraries.xml");

            final AudioFile atomicFile = new AudioFile(currentFile, pendingFile);

            // The lock is held from parsing through commit, so a reload cannot run between them.
            final ReentrantLock locker = lock;
            locker.lock();
            try {
                final ItineraryNotifier manager = getSyncManager();

                final ChangesListener newItemsListener = new ChangesListener(this, manager, partialResult, pendingSyncs);

                // With ignoreAuthenticationErrors false, an unreadable file or one whose header
                // reports a non-auth error is rejected instead of becoming an empty snapshot; the
                // temp file's timestamp becomes the snapshot timestamp.
                final boolean loaded = loadFile(atomicFile.getTempFileHandle().getBaseName(),
                                            false, getFileTimestamp(atomicFile.getTempFile()),
                                            manager,
                                            true,
                                            newItemsListener);

                if (!loaded) {
                    atomicFile.rollback();
                } else {
                    atomicFile.commit();

                    newItemsListener.stop();

                    result = newItemsListener.hasChanges();
                }
            } finally {
                locker.unlock();
            }
        } catch (Exception e) {
            DebugLog.logErrorThrowable(TAG, "error handling new data", e);
        }
        return result;
    }

    /**
     * Linear scan of the current itineraries; getItineraries may reload first, and a null id
     * returns null without touching the store.
     */
    public Itinerary findItineraryById(String id) {
        if (id == null)
            return null;
        final List<Itinerary> itineraries = getItineraries();

        for (Itinerary item : itineraries) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first ticket the key matches, scanning the flattened segment list in its sorted
     * order.
     */
    public NotificationBase findTicket(ItineraryNotificationKey key) {
        if (key == null)
            return null;

        List<NotificationBase> tickets = getTickets();
        if (tickets == null)
            return null;

        for (NotificationBase item : tickets) {
            if (key.matches(item)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Returns true once a push message carrying a LocalItem screen has been handed to
     * addLocalItem, and only then asks widgets to refresh; messages without such content return
     * false.
     */
    public boolean applyPushData(PushMessage pushMessage, PendingSync pendingSync) {
        boolean result = false;

        try {
            result = handleItem(pushMessage, pendingSync);

            if (result) {
                notifyWidgets();
            }
        } catch( Exception e){
            DebugLog.logWarningThrowable(TAG, "error handling flight alert new data", e);
        }
        return result;
    }

    /**
     * A null key is ignored; otherwise the item's notification is cleared through the sync manager
     * while the lock is held.
     */
    public void deleteItem(ItineraryItemKey itemKey) {
        if (itemKey != null) {
            final ReentrantLock locker = lock;
            locker.lock();
            try {
                removeItem(itemKey);
            } finally {
                locker.unlock();
            }
        }
    }

    /**
     * Removes the pending change recorded under this base name, under the store lock.
     */
    public void deleteFile(String baseName) throws IOException {
        final ReentrantLock locker = lock;
        locker.lock();
        try {
            removeFile(baseName);
        } finally {
            locker.unlock();
        }
    }

    public void flush() throws IOException {
        final ReentrantLock locker = lock;
        locker.lock();
        try {
            flushSync();
        } finally {
            locker.unlock();
        }
    }

    /**
     * Never blocks: if another thread holds the lock, or no sync manager exists yet, it reports
     * true without asking; otherwise it asks whether the initiator has no pending change.
     */
    public boolean canRefresh(String initiator) {
        boolean result = true;
        final ReentrantLock locker = lock;
        if (locker.tryLock()) {
            try {
                final ItineraryNotifier manager = syncManager;
                if (manager != null) {
                    result = manager.hasNoPendingChange(initiator);
                }
            } finally {
                locker.unlock();
            }
        }
        return result;
    }

    public void commit() {
        final ReentrantLock locker = lock;
        locker.lock();
        try {
            commitSync();
        } finally {
            locker.unlock();
        }
    }

    /**
     * Deletes the file, empties the snapshot and clears sync changes and local notifications; any
     * failure is logged rather than thrown.
     */
    public void reset() {
        try {
            resetData();
        } catch (Exception e) {
             DebugLog.logWarning(TAG, "failed to reset data [" + e + "], : " + e.getMessage());
        }
    }

    /**
     * Returns 0 when no file has been loaded, for example right after reset.
     */
    public long getLastUpdateTime() {
        final Long timestamp = data.timestamp;
        return timestamp == null ? 0L : timestamp;
    }

    /**
     * Wraps computeChanges so that any failure is logged and null is returned; callers must handle
     * a null task.
     */
    final Task<ChangesMap> handleChanges(ItineraryNotifier manager, List<Itinerary> itineraries,
            boolean partialResult, List<PendingSync> pendingSyncs) {
        Task<ChangesMap> result;
        try {
            result = computeChanges(manager, itineraries, partialResult, pendingSyncs);
        } catch (Exception e) {
            DebugLog.logWarningThrowable(TAG, "error handling changes on new data", e);
            result = null;
        }
        return result;
    }

    private Task<ChangesMap> computeChanges(ItineraryNotifier manager, List<Itinerary> itineraries,
            boolean partialResult, List<PendingSync> pendingSyncs) throws IOException {
        // fall back to the shared sync manager when none is given
        return (manager == null ? getSyncManager() : manager).loadChangesAsync(itineraries, partialResult, pendingSyncs);
    }

    /**
     * Returns a new mutable list holding the accepted items of one itinerary.
     */
    List<ItineraryItem2> filterItems(Itinerary itinerary, final AcceptFilter<ItineraryItem2> itemFilter) {
        final List<ItineraryItem2> result = new ArrayList<ItineraryItem2>();
        result.addAll(CollectionUtils.filter(itinerary.getItems(), itemFilter));
        return result;
    }

    /**
     * Collects the accepted items of every itinerary; because it goes through getItineraries, it
     * may trigger a reload first.
     */
    List<ItineraryItem2> filterAllItems(final AcceptFilter<ItineraryItem2> itemFilter) {
        final List<ItineraryItem2> result = new ArrayList<ItineraryItem2>();
        final List<Itinerary> itineraries = getItineraries();
        for (Itinerary itinerary : itineraries) {
            final List<ItineraryItem2> items = CollectionUtils.filter(itinerary.getItems(), itemFilter);
            result.addAll(items);
        }
        return result;
    }

    /**
     * Drops only itineraries that are both expired and deleted.
     */
    private List<Itinerary> filterValid(List<Itinerary> itineraries) {
        return CollectionUtils.filter(itineraries, new ItineraryFilter(this));
    }

    /**
     * The old timestamp is captured before the swap, and changes are logged only when both the old
     * and new snapshots carry timestamps; for example, the first load over the empty initial
     * snapshot logs nothing.
     */
    void setData(final ItinerarySnapshot data) {
        Date lastUpdateTime = null;

        final ItinerarySnapshot oldData = this.data;
        if (oldData != null &&
                oldData.timestamp != null &&
                data.timestamp != null) {
            lastUpdateTime = new Date(oldData.timestamp);
            if (DebugLog.isDebugEnabled()) {
                Date d = new Date(data.timestamp);
                DebugLog.logDebug(TAG, "Switching data. " +
                        "Previous update time: " + lastUpdateTime.toGMTString() +
                        " Last update time: " + d.toGMTString());
            }
        }

        this.data = data;

        if (lastUpdateTime != null) {
            logChanges(lastUpdateTime);
        }
    }

    /**
     * Lists items whose last update passes DateFilter against the previous snapshot time; the
     * filtering runs even when debug output is off, and only the logging depends on the debug
     * flag.
     */
    private void logChanges(final Date lastUpdateTime) {
        final DateFilter dateFilter = new DateFilter(this, lastUpdateTime);

        final List<ItineraryItem2> updatedItems = getInstance().filterAllItems(dateFilter);

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "Number of changes items: " + updatedItems.size());
            for (int i = 0; i < updatedItems.size(); ++i) {
                DebugLog.logDebug(TAG, "Updated item: " + updatedItems.get(i).getId());
            }
        }
    }

    /**
     * Flattens itineraries into items, events and then segments, skipping null segment lists and
     * null segments; the item and event lists must be non-null.
     */
    private ArrayList<NotificationBase> collectEntries(final List<Itinerary> itineraries) {
        final ArrayList<NotificationBase> entries = new ArrayList<>();
        for (Itinerary itinerary : itineraries) {
            final List<ItineraryItem2> items = itinerary.getItems();

            for (ItineraryItem2 item : items) {

                final List<GenericItem> events = item.getEvents();
                for (GenericItem eventItem : events) {
                    final List<NotificationBase> segments = eventItem.getSegments();
                    if (segments != null) {
                        for (NotificationBase segment : segments) {
                            if (segment != null) {
                                entries.add(segment);
                            }
                        }
                    }
                }
            }
        }
        return entries;
    }

    /**
     * Single pass over the XML: each recognised start tag is handed to its parser, which consumes
     * that element. A later single-valued element replaces an earlier one, while itineraries and
     * credit cards accumulate. Itineraries that are expired or lack info are dropped, as are cards
     * without a non-blank id.
     */
    private static ItineraryParams parseData( final InputStream fileStream)
            throws IOException, XmlPullParserException {

        ErrorHolderImpl sessionDetails = null;
        UserSettings tripInfo = null;
        Location location = null;
        final ArrayList<Itinerary> itineraries = new ArrayList<>();
        PlaceDetails profile = null;
        SubscriptionType subscriptionType = null;
        final ArrayList<CreditCardInfo> creditCards = new ArrayList<>();

        SubscriptionInfo result = null;
        final XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
        final XmlPullParser parser = parserFactory.newPullParser();
        // A null encoding lets the pull parser detect the encoding from the stream.
        parser.setInput(fileStream, null);

        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("itinerary")) {
                        final Itinerary segment = ItineraryParser.parseItinerary(parser, "itinerary");
                        if (!segment.isExpired() && segment.getInfo() != null) {
                            itineraries.add(segment);
                        }
                    } else if (parser.getName().equals("profile")) {
                        tripInfo = AccountParser.parseAccount(parser, "profile");
                    } else if (parser.getName().equals("currentLocation")) {
                        location = LocationParser.parseLocation(parser, "currentLocation");
                    } else if (parser.getName().equals("responseHeader")) {
                        result = ResultParser.parseResult(parser, "responseHeader");
                        subscriptionType = result.getSubscriptionType();
                    } else if (parser.getName().equals("bookingProfile")) {
                        profile = AddressParser.parseAddress(parser, "bookingProfile");
                    } else if (parser.getName().equals("storedCreditCardInfo")) {
                        final CreditCardInfo creditCard = CreditCardParser.parseCreditCard(parser, "storedCreditCardInfo");
                        if (TripUtils.isNotBlank(creditCard.getId()))
                            creditCards.add(creditCard);
                    } else if (parser.getName().equals("syncHeaderRes")) {
                        sessionDetails = ErrorMessagesParser.parseErrorMessages(parser, "syncHeaderRes");
                    }
                    break;
            }
            eventType = parser.next();
        }

        // Response-header error messages are copied only when the sync header recorded no errors;
        // if neither header is present, sessionDetails stays null, which loadFile treats as no
        // error.
        if (result != null) {
            if (sessionDetails == null)
                sessionDetails = new ErrorHolderImpl();
            if (!sessionDetails.hasErrors()) {
                final SingleErrorMessages errorMessages = result.getErrorMessages();
                if (errorMessages != null && errorMessages.hasErrorCode()) {
                    sessionDetails.setErrorMessages(errorMessages.clone());
                }
            }
        }
        // Both lists are wrapped read-only before they go into the params.
        return new ItineraryParams(Collections.unmodifiableList(itineraries), location, tripInfo, sessionDetails, subscriptionType, profile, Collections.unmodifiableList(creditCards));
    }

    /**
     * These private helpers expect the caller to hold the lock; the public methods that call them
     * acquire it.
     */
    private void removeItem(final ItineraryItemKey itemKey) {
        getSyncManager().clearItemNotification(itemKey);
    }

    private void removeFile(String baseName) throws IOException {
        getSyncManager().removeChange(baseName);
    }

    private void flushSync() throws IOException {
        getSyncManager().flushChanges();
    }

    private void commitSync() {
        getSyncManager().reconcileLocalData();
    }

    /**
     * Logs sync-state failures so that resetData still completes and releases the lock.
     */
    private void resetSafely() {
        try {
            resetSyncState();
        } catch (Exception e) {
            DebugLog.logErrorThrowable(TAG, "error resetting data", e);
        }
    }

    private void resetSyncState() {
        final ItineraryNotifier manager = getSyncManager();
        manager.clearChanges();
        manager.clearLocalNotifications();
    }

    /**
     * Deleting the file first makes getFileTimestamp return null, so no reload can bring the old
     * data back after the snapshot is emptied.
     */
    private void resetData() {
        final ReentrantLock locker = lock;
        locker.lock();
        try {
            itinerariesFile.delete();
            setData(new ItinerarySnapshot());
            resetSafely();
        } finally {
            locker.unlock();
        }
    }

    /**
     * With an empty snapshot it always tries to reload, waiting for the lock if needed. Otherwise
     * it reloads at most once per 600000 ms of elapsedRealtime, and only when the lock is free.
     * For example, last refresh at 1,000,000 and now 1,500,000 gives 500,000, so no reload; at
     * 1,700,000 it reloads.
     */
    private void refreshIfStale() {
        final ItinerarySnapshot snapshot = getData();
        if (snapshot.getTimestamp() == null) {
            reloadIfChanged();
        } else {
            final long currentTime = SystemClock.elapsedRealtime();
            final Long lastRefreshTime = lastRefresh;
            if (lastRefreshTime == null || Math.abs(currentTime - lastRefreshTime) > 600000L) {
                final ReentrantLock locker = lock;
                if (locker.tryLock()) {
                    try {
                        // The time is recorded before loading, so a failed or unchanged reload is
                        // also throttled.
                        lastRefresh = currentTime;
                        reloadIfChanged();
                    } finally {
                        locker.unlock();
                    }
                }
            }
        }
    }

    /**
     * A cheap check without the lock avoids contention when nothing changed; the timestamps are
     * checked again under the lock. A missing file (null timestamp) leaves the current snapshot
     * untouched.
     */
    private void reloadIfChanged() {
        final Long timestamp = getFileTimestamp(itinerariesFile);

        final ItinerarySnapshot snapshot = getData();
        final Long lastTimestamp = snapshot.getTimestamp();

        if (timestamp != null && (lastTimestamp == null || !lastTimestamp.equals(timestamp))) {
            final ReentrantLock locker = lock;
            locker.lock();
            try {
                final Long currentTimestamp = getFileTimestamp(itinerariesFile);
                final ItinerarySnapshot currentSnapshot = getData();
                final Long currentTime = currentSnapshot.getTimestamp();
                // other thread might have changed the snapshot or the file, so we check again
                if (currentTimestamp != null && (currentTime == null || !currentTime.equals(currentTimestamp))) {
                    final ItineraryNotifier manager = getSyncManager();
                    final BasicItineraryListener newItemsListener = reloadCallback;

                    // Plain reloads tolerate parse and header errors (an unreadable file becomes
                    // an empty snapshot) and never trigger sign-in handling.
                    loadFile("itineraries.xml", true, currentTimestamp, manager, false, newItemsListener);
                    newItemsListener.stop();
                }
            } finally {
                locker.unlock();
            }
        }
    }

    /**
     * Creates the notifier on first call and binds it to the application context.
     */
    private ItineraryNotifier getSyncManager() {
        ItineraryNotifier manager = syncManager;
        if (manager == null) {
            manager = new ItineraryNotifier();
            manager.setContext(context);

            syncManager = manager;
        }
        return manager;
    }

    /**
     * Returns null when the message, its notification or its screen is absent.
     */
    private NotificationScreen<?> extractPushItem(PushMessage pushMessage) {
        NotificationScreen<?> result = null;
        if (pushMessage != null) {
            final PushNotification notification = pushMessage.getNotification();
            if (notification != null) {
                result = notification.getScreen();
            }
        }
        return result;

    }

    /**
     * A null screen, or content that getContentAs does not provide as a LocalItem, gives null and
     * makes handleItem return false.
     */
    private LocalItem toLocalItem(NotificationScreen<?> itemScreen) {
        LocalItem item = null;
        if (itemScreen != null) {
            item = itemScreen.getContentAs(LocalItem.class);
        }
        return item;
    }

    private InputStream openFile(String baseName) throws FileNotFoundException {
        return context.openFileInput(baseName);
    }

    /**
     * Attempt to parse local push item.
     * @param pushMessage push item
     * @param pendingSync pending sync
     * @return true if local push item was handled
     */
    private boolean handleItem(PushMessage pushMessage, PendingSync pendingSync) {
        boolean result = false;
        final NotificationScreen<?> itemScreen = extractPushItem(pushMessage);
        final LocalItem item = toLocalItem(itemScreen);

        if (item != null && itemScreen != null) {
            final File file = itinerariesFile;
            // The main file's timestamp is read before locking and becomes the timestamp of the
            // snapshot rebuilt for this push item.
            final Long timestamp = getFileTimestamp(file);
            final ReentrantLock locker = lock;
            locker.lock();
            try {
                addLocalItem(itemScreen, item, pendingSync, timestamp, false);
                result = true;
            } finally {
                locker.unlock();
            }
        }

        return result;
    }

    /**
     * File.lastModified returns 0 for a missing file or on error; mapping that to null lets
     * callers treat "no file" separately from a real time.
     */
    private static Long getFileTimestamp(final File file) {
        final long tmp = file.lastModified();
        return tmp == 0 ? null : tmp;
    }

    private boolean loadFile(String baseName, boolean ignoreAuthenticationErrors,
            final Long timestamp, ItineraryNotifier manager,
            final boolean checkAuthFailure, final ItineraryListener listener) {
        // Any parse failure leaves params null; a tolerant caller then gets all-null params, which
        // produce an empty snapshot, while a strict caller gets false and nothing changes.
        ItineraryParams params = null;
        try {
            params = parseFile(baseName);
        } catch (XmlPullParserException e) {
            DebugLog.logErrorThrowable(TAG, "Parse Exception parsing file", e);
        } catch (IOException e) {
            DebugLog.logErrorThrowable(TAG, "IOException parsing file", e);
        } catch (Exception e) {
            DebugLog.logErrorThrowable(TAG, "error parsing file", e);
        }

        if (params == null) {
            if (ignoreAuthenticationErrors) {
                params = new ItineraryParams(null, null, null, null, null, null, null);
            } else {
                return false;
            }
        }

        // Holds the merged header errors built in parseData; null means no header was found.
        final ErrorHolderImpl responseHeader = params.passengerInfo;
        final boolean authFailed;

        final boolean itemAdded;
        if (responseHeader != null) {
            authFailed = responseHeader.isAuthFailed();
            final boolean errorExists = authFailed || responseHeader.isErrored();

            // Decision table: no header, a header without errors, or an ignoring caller gives
            // true. An auth failure also gives true, but then the snapshot is skipped below.
            // Example: a non-auth header error with ignoreAuthenticationErrors false gives false,
            // so the method returns false and changes nothing.
            itemAdded = authFailed || ignoreAuthenticationErrors || !errorExists;
        } else {
            authFailed = false;
            itemAdded = true;
        }
        if (!authFailed && itemAdded) {
            final List<Itinerary> itineraries;
            if (params.segments == null) {
                itineraries = Collections.emptyList();
            } else {
                itineraries = filterValid(params.segments);
            }
            try {
                // A failure here is only logged, so the snapshot is still delivered to the
                // listener.
                manager.updateLocalData(itineraries);
            } catch (Exception e) {
                DebugLog.logWarningThrowable(TAG, "error updating itineraris from local data", e);
            }
            final Location location = params.location;

            final ArrayList<NotificationBase> entries = collectEntries(itineraries);

            if (params.subscriptionType != null) {
                final AppSettings prefs = getPreferences();
                prefs.setSubscriptionType(params.subscriptionType);
            }

            Collections.sort(entries, sortComparator);

            // The timestamp given by the caller becomes the snapshot timestamp that
            // reloadIfChanged later compares with the file's modification time.
            listener.onResult(new ItinerarySnapshot(itineraries, location, entries, timestamp,
                    params.tripInfo, params.passengerInfo, params.details, params.creditCards));

            if (params.tripInfo != null) {
                final AppSettings appSettings = getPreferences();
                appSettings.setUserSettings(params.tripInfo);
            }
        }
        // Runs whenever the data counts as accepted, including after an auth failure, so the
        // refresh throttle restarts even when no snapshot was delivered.
        if (itemAdded) {
            lastRefresh = SystemClock.elapsedRealtime();
            listener.cancel();
        }

        // Sign-in handling runs only for callers that ask for it (new downloads) and only when the
        // settings enable it.
        if (authFailed && checkAuthFailure && getPreferences().isAuthHandlingEnabled()) {
            boolean handled = false;
            if (responseHeader != null) {
                final SingleErrorMessages auth = responseHeader.getErrorMessages();
                if (auth != null && auth.isAuthenticationFailed()) {
                    final String authMessage = auth.getMessage();
                    if (StringUtils.isNotBlank(authMessage)) {
                        boolean forceSignIn = false;
                        boolean requireAction = false;
                        String actionUrl = null;

                        final ExtraInfoBundle bundle = auth.getExtraInfoBundle();
                        if (bundle != null) {
                            // The type extra picks the handling: one value forces sign-in, which
                            // also requires action, and another only requires action; action_url
                            // is read only in those cases.
                            final String authType = bundle.getExtraInfo("type");
                            if (authType != null) {
                                forceSignIn = ("2013".equals(authType));
                                requireAction = forceSignIn ? true : ("2525".equals(authType));

                                if (requireAction) {
                                    actionUrl = bundle.getExtraInfo("action_url");
                                }
                            }
                        }
                        if (requireAction) {
                            handled = true;

                            LoginUtils.updateCredentialsAndNotify(context, null, authMessage, actionUrl, forceSignIn);
                        }
                    }
                }
            }
            // Every other auth failure, including one without a non-blank message, clears the
            // stored credentials.
            if (!handled) {
                LoginUtils.clearCredentialsAndNotify(context, null);
            }
        }
        return itemAdded;
    }


    /**
     * If the snapshot has no location, one refresh pass is forced through getItineraries and the
     * location is read again, which may still be null.
     */
    final Location getCurrentLocation() {
        Location currentLocation = getData().getLocation();
        if (currentLocation == null) {
            getItineraries();// initialize data
            currentLocation = getData().getLocation();
        }
        return currentLocation;
    }

    final Location getHomeLocation2() {
        return getPreferences().getUserProfile().getHomeLocation();
    }

    final PlaceDetails getProfile() {
        return getData().getDetails();
    }

    final List<CreditCardInfo> getCreditCards() {
        return getData().getCreditCards();
    }

    /**
     * May reload from disk before returning the current snapshot's itineraries.
     */
    final List<Itinerary> getItineraries() {
        refreshIfStale();
        return getData().getItems();
    }

    final ArrayList<NotificationBase> getTickets() {
        refreshIfStale();
        return getData().getEntries();
    }

    /**
     * Unlocked read of the volatile snapshot; callers see whichever snapshot was published last.
     */
    private ItinerarySnapshot getData() {
        return data;
    }

    final long getServerTime() {
        return getPreferences().getSyncStatus().currentMillis();
    }

    /**
     * Caches the shared settings on first use; concurrent first calls simply store the same lookup
     * result.
     */
    final AppSettings getPreferences() {
        AppSettings result = preferences;
        if (result == null) {
            result = AppSettings.getInstance(context);
            preferences = result;
        }
        return result;
    }

    /**
     * Opens the file and tries to wrap it in a decrypting stream keyed by getCacheKey. An
     * UnrecognizedFormatException marked as an immediate failure means the content is not in that
     * format, so the file is reopened and parsed as plain XML; any other such exception is
     * rethrown.
     */
    private ItineraryParams parseFile(final String baseName)
        throws IOException, InvalidAlgorithmParameterException,
        InvalidKeyException, NoSuchAlgorithmException,
        InvalidKeySpecException, NoSuchPaddingException,
        XmlPullParserException {
        InputStream fileStream = null;
        try {
            fileStream = openFile(baseName);
            try {
                // If the constructor throws, fileStream still refers to the raw stream, which the
                // catch or the finally block closes.
                fileStream = new DecryptingInputStream(fileStream, getCacheKey(context));
            } catch (UnrecognizedFormatException e) {
                if (!e.isImmediateFailure()) {
                    throw e;
                }
                // not an encoded file: read it as plain data
                DataStreams.closeQuietly(fileStream);
                // Cleared before reopening, so a failing reopen leaves nothing for the finally
                // block to close twice.
                fileStream = null;

                fileStream = openFile(baseName);
            }
            return parseData(fileStream);
        } finally {
            DataStreams.closeQuietly(fileStream);
        }
    }

    /**
     * The broadcast reaches only receivers holding the app's general permission; any failure is
     * logged.
     */
    final void notifyWidgets() {
        try {
            DebugLog.logInfo(TAG, "~~notifyDataUpdated");
            context.sendBroadcast(new Intent("app_actions.action.WIDGET_UPDATE_ALL"),
                    AppConstants.getGeneralPermission(AppContext.getContext()));
        } catch( Exception e){
            DebugLog.logWarning(TAG,"Failed to notify widget: " + e);
        }


    }

    /**
     * Add a local push item, logging any failure.
     *
     * @param itemScreen push item screen
     * @param item push item
     * @param pendingSync pending sync
     */
    private void addLocalItem(NotificationScreen<?> itemScreen, LocalItem item, PendingSync pendingSync, Long timeTag, boolean localRetry) {
        if (itemScreen != null && item != null) {
            try {
                insertLocalItem(itemScreen, item, pendingSync, timeTag, localRetry);
            } catch (Exception e) {
                DebugLog.logErrorThrowable(TAG, "error adding local item", e);
            }
        }
    }

    /**
     * Rebuilds the snapshot from the main file through a LocalItemSyncTask listener, tolerating
     * parse and header errors and never triggering sign-in handling.
     */
    private void insertLocalItem(NotificationScreen<?> itemScreen, LocalItem item, PendingSync pendingSync, Long timeTag, boolean localRetry) {
        final ItineraryNotifier manager = getSyncManager();
        final LocalItemSyncTask syncTask = new LocalItemSyncTask(this, manager, itemScreen, item, pendingSync, localRetry);
        loadFile("itineraries.xml", true, timeTag, manager, false, syncTask);
        syncTask.stop();
    }

    /**
     * Concatenates the package name, the letter z and Hashing.getHash of the context; for package
     * p and hash h, the key is "pzh".
     */
    static String getCacheKey( final Context context) {
        final String android_id = Hashing.getHash(context);
        return context.getPackageName()+"z"+android_id;
    }

    /**
     * Matches on both item type and id and returns the first hit; a null itinerary or id returns
     * null.
     */
    public static ItineraryItem2 findItem(final Itinerary itinerary, final String itemId, final int itemType) {
        if (itinerary == null || itemId == null)
            return null;
        for (ItineraryItem2 potential : itinerary.getItems()) {
            if (itemType == potential.getItemType()) {
                if (itemId.equals(potential.getId())) {
                    return potential;
                }
            }
        }
        return null;
    }
}
