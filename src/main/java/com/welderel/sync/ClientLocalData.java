/*
 * Keeps two maps on the device's private storage: per-itinerary change records and per-item local
 * data. It also turns them into status-bar notifications. Each map loads lazily into a field cache
 * on its first load call, and every later mutation goes through that cached instance before being
 * written back with a signature/version header. The merge paths update change records and can post
 * one change notification per itinerary. The local-item path updates local data and can post a
 * flight alert. The static extract helpers read back the extras that these notifications put into
 * their PendingIntents. A Context must be present, from the constructor or init, before most
 * calls, or they throw IllegalStateException.
 */
package com.welderel.sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.galletix.schemas.itinerary.Flight;
import com.galletix.schemas.itinerary.FlightLeg;
import com.galletix.schemas.itinerary.ItemBase;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.utils.DateUtils;
import com.welderel.Dao;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.push.NotificationScreenData;
import com.welderel.push.item.CurrentItemFlight;
import com.welderel.utils.AndroidHelperUtils;
import com.welderel.utils.Externalizable;
import com.welderel.utils.IOUtils;
import com.welderel.utils.PrivateFile;
import com.welderel.utils.StrUtils;
import com.welderel.utils.Wlg;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClientLocalData {
	
	/**
	 * Used only as the log tag for the Wlg calls below.
	 */
	private static final String TAG = ClientLocalData.class.getSimpleName();
	private static final String CHANGES_FILE = "changes.bin";
	private static final String LOCAL_DATA_FILE = "local_data.bin";
	
	/**
	 * Buffer size for both the buffered input stream and the buffered output stream wrapped around
	 * the private files.
	 */
	private static final int FILE_BUFFER_SIZE = 4096;
	 
	/**
	 * Passed to doLoadMainObject to choose which reader parses the payload; any other value ends
	 * in a "corrupt" IOException.
	 */
	private static final int OBJECT_TYPE_CHANGES = 1;
	private static final int OBJECT_TYPE_LOCAL_DATA = 2;
	
	/**
	 * The header written before each payload must match these exact values on load; changing
	 * either makes existing files fail to load, and the load methods then fall back to an empty
	 * map.
	 */
	private static final int CHANGES_STREAM_VERSION = 1;
	private static final int CHANGES_STREAM_SIGNATURE = 262632783;
	
	private static final int LOCAL_DATA_STREAM_VERSION = 1;
	private static final int LOCAL_DATA_STREAM_SIGNATURE = -267323024;
	
	/**
	 * The itinerary-change tag key and the flight-alert tag key hold the same extra name, so both
	 * tag extractors read the same extra.
	 */
	public static final String ITINERARY_CHANGED_NOTIFICATION_TAG = "NOTIFICATION_TAG";
	public static final String ITINERARY_CHANGED_NOTIFICATION_ITINERARY_KEY = "ITINERARY_KEY";
	
	public static final String FLIGHT_ALERT_NOTIFICATION_TAG = "NOTIFICATION_TAG";
	public static final String FLIGHT_ALERT_NOTIFICATION_ID = "NOTIFICATION_ID";
	public static final String FLIGHT_ALERT_ITEM_KEY = "ITEM_KEY";
	
	/**
	 * Null after the no-arg constructor until init is called; most public methods throw
	 * IllegalStateException while it is null.
	 */
	private Context mContext;
	/**
	 * Lazy caches: null until the first load call, then never set back to null by this class, so
	 * later loads return the same instance without touching disk.
	 */
	private ChangesMap mChangesMap;
	private LocalDataMap mLocalData;
	
	public ClientLocalData() {
		this(null);
	}
	
	public ClientLocalData(Context context) {
		mContext = context;
	}
	
	/**
	 * Unlike the constructor, this rejects null, so it cannot clear a context once set.
	 */
	public void init(Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		mContext = context;
	}
	
	/**
	 * Reads a file laid out as int signature, int version, boolean present-flag, then the payload.
	 * A mismatched signature or version throws IOException("corrupt"). A false flag returns null.
	 * A true flag hands the rest of the stream to the reader chosen by type. A missing file
	 * surfaces as FileNotFoundException from openFileInput, which the load callers handle
	 * separately.
	 */
	private Object doLoadMainObject(String fileName, int type, int signature, int version) throws IOException, ClassNotFoundException {
		Context context = mContext;
		if (context == null) {
			throw new IllegalStateException();
		}
		
        FileInputStream fis = null;
        DataInputStream dis = null;
        try {
        	PrivateFile file = new PrivateFile(context, fileName);
        	fis = file.openFileInput();
        	BufferedInputStream bis = new BufferedInputStream(fis, FILE_BUFFER_SIZE);
            dis = new DataInputStream(bis);
            
            int currentSignature = dis.readInt();
            if (currentSignature != signature) {
            	throw new IOException("corrupt");
            }
            
            int currentVersion = dis.readInt();
            if (currentVersion != version) {
            	throw new IOException("corrupt");
            }
            
            // A false flag is what doSaveMainObject writes for a null object, so a saved null
            // reads back as null rather than as an error.
            boolean notNull = IOUtils.readBoolean(dis);
            if (!notNull) {
            	return null;
            }
            
            switch (type) {
                case OBJECT_TYPE_CHANGES:
                	return doReadChangesMap(dis);
                case OBJECT_TYPE_LOCAL_DATA:
                	return doReadLocalDataMap(dis);
            }
            
            throw new IOException("corrupt");
                
        } finally {
            IOUtils.closeStreams(dis, fis);
        }		
	}
	
	/**
	 * The map's own internalize reads everything after the header, so the payload layout is
	 * defined by ChangesMap, not here.
	 */
	private ChangesMap doReadChangesMap(DataInputStream dis) throws IOException {
		ChangesMap cm = new ChangesMap();
		cm.internalize(dis);
    	return cm;		
	}
	
	private LocalDataMap doReadLocalDataMap(DataInputStream dis) throws IOException {
		LocalDataMap ldm = new LocalDataMap();
		ldm.internalize(dis);
    	return ldm;		
	}
	
	/**
	 * Mirror of doLoadMainObject: writes signature, version and the present-flag, then lets the
	 * object externalize itself. Nothing here calls flush, so the buffered tail of the payload
	 * depends on the streams being closed in the finally block. The file is opened for output
	 * before any bytes are written.
	 */
	private void doSaveMainObject(Externalizable mainObject, String fileName, int signature, int version) throws IOException {
		Context context = mContext;
		if (context == null) {
			throw new IllegalStateException();
		}
		
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        try {
        	PrivateFile file = new PrivateFile(context, fileName);
        	fos = file.openFileOutput();
        	BufferedOutputStream bos = new BufferedOutputStream(fos, FILE_BUFFER_SIZE);
        	dos = new DataOutputStream(bos);
        	
        	dos.writeInt(signature);
        	dos.writeInt(version);
        	if (mainObject == null) {
        		IOUtils.writeBoolean(dos, false);
        	} else {
        		IOUtils.writeBoolean(dos, true);
        		mainObject.externalize(dos);
        	}
        } finally {
        	IOUtils.closeStreams(dos, fos);
        }		
	}

	/**
	 * Returns the cached map, or loads it on first use. A missing file is silent, an IOException
	 * such as "corrupt" is logged at info, and anything else is logged as a warning. Every failure
	 * falls back to a new empty ChangesMap, which is cached too, so the disk is not retried on
	 * later calls and null is never returned.
	 */
	public ChangesMap loadChanges() {
		ChangesMap itineraryChanges = mChangesMap;
		if (itineraryChanges == null) {
			try {
				itineraryChanges = doLoadChanges();
			} catch (FileNotFoundException e) {
				// Ignore this exception
			} catch (IOException e) {
				if (Wlg.isInfoEnabled()) {
					Wlg.i(TAG, "Failed to load changes: " + e);
				}
			} catch (Exception e) {
				// Unexpected exception
				Wlg.w(TAG, "Unexpected error while loading changes: " + e.getMessage(), e);
			}
			if (itineraryChanges == null) {
				itineraryChanges = new ChangesMap();
			}
			mChangesMap = itineraryChanges;
		}
		return itineraryChanges;
	}
	
	private ChangesMap doLoadChanges() throws IOException, ClassNotFoundException, ClassCastException  {
		return (ChangesMap)doLoadMainObject(CHANGES_FILE, OBJECT_TYPE_CHANGES, CHANGES_STREAM_SIGNATURE, CHANGES_STREAM_VERSION);
	}
	
	/**
	 * The cache is pointed at the given map before writing, so even when the write fails and false
	 * is returned, later loadChanges calls see this in-memory map. Exceptions are logged, not
	 * thrown.
	 */
	public boolean saveChanges(ChangesMap itineraryChanges) {
		boolean success = false;
		try {
			if (mChangesMap != itineraryChanges) {
				mChangesMap = itineraryChanges;
			}
			doSaveChanges(itineraryChanges);
			success = true;
		} catch (IOException e) {
			if (Wlg.isInfoEnabled()) {
				Wlg.i(TAG, "Failed to save changes: " + e);
			}
		} catch (Exception e) {
			// Unexpected exception
			Wlg.w(TAG, "Unexpected error while saving changes: " + e.getMessage(), e);
		}
		return success;
	}
	
	private void doSaveChanges(ChangesMap itineraryChanges) throws IOException {
		doSaveMainObject(itineraryChanges, CHANGES_FILE, CHANGES_STREAM_SIGNATURE, CHANGES_STREAM_VERSION);
	}

	/**
	 * Writes only when ChangesMap.clearAllChanges reports that something was removed, and turns a
	 * failed save into an IOException for the caller.
	 */
	public void clearAllChanges() throws IOException {
		ChangesMap changes = loadChanges();
		if (changes != null) {
			if (changes.clearAllChanges()) {
				if (!saveChanges(changes)) {
					throw new IOException("Failed to save");
				}
			}
		}
	}
	
	/**
	 * Same save-only-on-change rule as clearAllChanges, limited to one itinerary id.
	 */
	public void clearChangesForItinerary(String itineraryId) throws IOException {
		ChangesMap changes = loadChanges();
		if (changes != null) {
			if (changes.clearChangesForItinerary(itineraryId)) {
				if (!saveChanges(changes)) {
					throw new IOException("Failed to save");
				}
			}
		}
	}
	
	/**
	 * Merges in place into the given map, creating an empty one when null is passed, and returns
	 * it; nothing is saved here. The map needs the Context for its merge, hence the state check.
	 */
	public ChangesMap mergeChanges(List<Itinerary> itineraries, ChangesMap itineraryChanges, boolean ignoreFlightAlertModifier) {
		Context context = mContext;
		if (context == null) {
			throw new IllegalStateException();
		}
		
		if (itineraryChanges == null) {
			itineraryChanges = new ChangesMap();
		}
		itineraryChanges.mergeChanges(context, itineraries, ignoreFlightAlertModifier);
		return itineraryChanges;
	}
	
	/**
	 * Disk-backed variant: loads the cached map, merges into it and saves it, throwing IOException
	 * if the save fails.
	 */
	public ChangesMap mergeChanges(List<Itinerary> itineraries, boolean ignoreFlightAlertModifier) throws IOException {
		Context context = mContext;
		if (context == null) {
			throw new IllegalStateException();
		}
		
		return doMergeChanges(itineraries, ignoreFlightAlertModifier);
	}
	
	/**
	 * Because loadChanges returns the cached instance and never null, the merge mutates the cache
	 * directly before it is written.
	 */
	private ChangesMap doMergeChanges(List<Itinerary> itineraries, boolean ignoreFlightAlertModifier) throws IOException {
		ChangesMap changes = loadChanges();
		changes = mergeChanges(itineraries, changes, ignoreFlightAlertModifier);
		if (!saveChanges(changes)) {
			throw new IOException("Failed to save");
		}
		return changes;
	}

	/**
	 * Posts notifications only after the merge has been saved; if the save fails, the IOException
	 * is thrown before any notification is sent.
	 */
	public ChangesMap mergeChangesAndPushNotification(Dao dao, List<Itinerary> itineraries, boolean ignoreFlightAlertModifier) throws IOException {
		Context context = mContext;
		if (context == null) {
			throw new IllegalStateException();
		}
		
		ChangesMap changes = doMergeChanges(itineraries, ignoreFlightAlertModifier);
		if (changes != null) {
			notifyChangeNotification(dao, context, changes);
		}
		
		return changes;
	}

	/**
	 * Cancels the change notifications, then resets the map and saves only if reset reports a
	 * change. Errors while loading or cancelling are logged as warnings, and the reset still runs
	 * on a new map if needed. The result of the save is not checked, so a failed write does not
	 * throw here.
	 */
	public void resetChangesAndCancelNotifications() throws IOException {
		Context context = mContext;
		if (context == null) {
			throw new IllegalStateException();
		}
		
		ChangesMap changes = null;
		try {
			changes = loadChanges();
			changes.cancelNotifications(context);
		} catch (Exception e) {
			Wlg.w(TAG, "Unexpected error while loading changes and canceling notifications: " + e.getMessage());
		}
		if (changes == null) {
			changes = new ChangesMap();
		}
		
		if (changes.reset()) {
			saveChanges(changes);
		}
	}

	/**
	 * Posts at most one notification per itinerary, and only for query results flagged as having
	 * at least one new change; null results and a null list are skipped.
	 */
	private void notifyChangeNotification(Dao dao, Context context, ChangesMap changes) {
		if (changes == null) {
			return;
		}
		
		ArrayList<ItineraryChangesMap.ChangeQueryResult> changesResult = changes.getChangesCount();
		if (changesResult == null) {
			return;
		}
		
		for (ItineraryChangesMap.ChangeQueryResult result : changesResult) {
			if (result != null && result.isHasAtLeastOneNewChange()) {
				doNotifyChangeNotification(context, dao, result);
			}			
		}
	}
	
	private static final Uri uriForNotificationTag(String path, String tag) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("content").authority("com.welderel.polling").path(path).appendPath(tag);
		builder.appendQueryParameter("q", "n").fragment("1");
		Uri uri = builder.build();
		return uri;
	}
	
	/**
	 * Builds and posts one itinerary-change notification. Itineraries missing from the DAO are
	 * skipped with a debug log. The title uses the trip name and start date when both exist;
	 * otherwise a default title is used. The text names a single flight only when exactly one
	 * change exists and it resolves to a Flight. Otherwise it is a plural count, or a generic
	 * "updated" text when the count is zero or less.
	 */
	private void doNotifyChangeNotification(Context context, Dao dao, ItineraryChangesMap.ChangeQueryResult result) {
		int allCount = result.getCount();
		String itineraryId = result.getItineraryId();
		Itinerary relatedItinerary = dao.getItineraryById(itineraryId);
		if (relatedItinerary == null) {
			if (Wlg.isDebugEnabled()) {
				Wlg.d(TAG, "Itinerary for itinerary id: " + itineraryId + " not found, ignoring notification");
			}
			return;
		}
		Flight relatedFlight = null;
		// Only a single change can be attributed to one item. With item type 2 (the flight case
		// per the inline comment), the DAO lookup must also return a Flight; any other type or
		// result leaves relatedFlight null.
		if (allCount == 1) {
			InnerItemKey itemKey = result.getFirstChangedItemId();
			if (itemKey != null) {
				int itemType = itemKey.getItemType();
				switch (itemType) {
				case 2: // flight item
					String itemId = itemKey.getItemId();
					ItemBase relatedItemCandidate = dao.getByKeyMatchType(relatedItinerary, itemId, itemType);
					if (relatedItemCandidate instanceof Flight) {
						relatedFlight = (Flight)relatedItemCandidate;
					}
					break;
				}
			}
		}
		
		long when = System.currentTimeMillis();
		Resources resources = context.getResources();
		
		ItineraryInfo info = relatedItinerary.getInfo();
		String tripName = (info == null) ? null : info.getName();
		Date tripDate = (info == null) ? null : info.getStartDate();
		
	    String tickerText = resources.getString(R.string.itinerary_change_notification_ticker_text);
	    String contentTitle = null;
	    // Both a non-null date and a non-blank name are required. For example, name "Paris" with a
	    // start date in March 5 formats to "Mar 5" with the locale-neutral "MMM d" pattern and
	    // fills the title format.
	    if (tripDate != null && !StrUtils.isBlank(tripName)) {
	    	SimpleDateFormat dateFormat = DateUtils.getNeutralSimpleDateFormat("MMM d");
	    	String tripDateStr = dateFormat.format(tripDate);
	    	contentTitle = resources.getString(R.string.itinerary_change_notification_title_format, tripName, tripDateStr);
	    } else {
	    	contentTitle = resources.getString(R.string.itinerary_change_notification_title_default);
	    }
	    
	    String contentText = null;
	    if (relatedFlight == null) {
		    if (allCount > 0) {
		    	// Count is passed twice: once to pick the plural form and once as the format
		    	// argument, so 3 changes select the "other" form with 3 in the text.
		    	contentText = resources.getQuantityString(R.plurals.itinerary_change_notification_plurals_text, allCount, allCount);
		    } else {
		    	contentText = resources.getString(R.string.itinerary_change_notification_trip_updated_text);
		    }
	    } else {
	    	// Empty strings are used when the flight has no first leg, or the code or number is
	    	// missing, so the format call never receives null.
	    	String code = "";
	    	String numberStr = "";
	    	FlightLeg leg = relatedFlight.getFirstLeg();
	    	if (leg != null) {
	    		code = StrUtils.getNotNullString(leg.getAirlineCode());
	    		Integer number = leg.getNumber();
	    		numberStr = (number == null ? "" : String.valueOf(number.intValue()));
	    	}
	    	contentText = resources.getString(R.string.itinerary_change_notification_single_flight_text_format, code, numberStr);
	    }
	    
	    Notification notification = new Notification(R.drawable.itinerary_update_icon, tickerText, when);

    	// The itinerary id serves as the notification tag with fixed id 3, so each itinerary owns
    	// one slot and a new post replaces the previous one for that itinerary.
    	String notificationTag = itineraryId;
    	Uri data = uriForNotificationTag("change", notificationTag);
    	
    	Intent contentIntent = new Intent(context, PollingService.class);
    	// Content and delete intents carry the same extras and data URI and differ only by action.
    	// The extractor methods below read these extras back.
    	contentIntent.setAction("com.welderel.action.ITINERARY_CHANGED_NOTIFICATION_ACTION");
    	contentIntent.putExtra(ITINERARY_CHANGED_NOTIFICATION_TAG, notificationTag);
    	contentIntent.putExtra(ITINERARY_CHANGED_NOTIFICATION_ITINERARY_KEY, itineraryId);
    	contentIntent.setData(data);
        PendingIntent contentPendingIntent = PendingIntent.getService(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
    	Intent deleteIntent = new Intent(context, PollingService.class);
    	deleteIntent.setAction("com.welderel.action.ITINERARY_CHANGED_NOTIFICATION_DELETE");
    	deleteIntent.putExtra(ITINERARY_CHANGED_NOTIFICATION_TAG, notificationTag);
    	deleteIntent.putExtra(ITINERARY_CHANGED_NOTIFICATION_ITINERARY_KEY, itineraryId);
    	deleteIntent.setData(data);
        PendingIntent deletePendingIntent = PendingIntent.getService(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, contentTitle, contentText, contentPendingIntent);
        notification.deleteIntent = deletePendingIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The badge number is set only for positive counts, matching the branch that chose the
        // plural text.
        if (allCount > 0) {
        	notification.number = allCount;
        }
        
        NotificationManager notificationManager = AndroidHelperUtils.getNotificationManager(context);
        // Canceling previous notification, and then sending a new one with same ID should re-trigger the notification
        AndroidHelperUtils.cancelNotificationWithBC(notificationManager, notificationTag, 3);
        // Send the notification.
        AndroidHelperUtils.notifyNotificationWithBC(notificationManager, notificationTag, 3, notification);
	}
	
	public static String extractTagFromItineraryChangedNotification(Intent intent) {
		return intent.getStringExtra(ITINERARY_CHANGED_NOTIFICATION_TAG);
	}
	
	/**
	 * Returns the fixed id 3 used when posting change notifications, without reading the intent.
	 */
	public static int extractIdFromItineraryChangedNotification(Intent intent) {
		return 3;
	}
	
	public static String extractItineraryIdFromItineraryChangedNotification(Intent intent) {
		return intent.getStringExtra(ITINERARY_CHANGED_NOTIFICATION_ITINERARY_KEY);
	}

	/**
	 * Reads back the key bytes that generateFlightAlertNotification stores under
	 * FLIGHT_ALERT_ITEM_KEY.
	 */
	public static ItineraryItemKey extractKeyFromFlightAlertNotification(Intent intent) {
		return AndroidHelperUtils.fromByteArray(intent, FLIGHT_ALERT_ITEM_KEY, new ItineraryItemKey());
	}
	
	public static String extractTagFromFlightAlertNotification(Intent intent) {
		return intent.getStringExtra(FLIGHT_ALERT_NOTIFICATION_TAG);
	}
	
	/**
	 * Defaults to 0, the same value pushFlightAlertNotification treats as "no notification id".
	 */
	public static int extractIdFromFlightAlertNotification(Intent intent) {
		return intent.getIntExtra(FLIGHT_ALERT_NOTIFICATION_ID, 0);
	}

	/**
	 * Same lazy-load and fall-back-to-empty rules as loadChanges, cached in mLocalData; the info
	 * log for IOException reuses the "changes" wording.
	 */
	public LocalDataMap loadLocalData() {
		LocalDataMap localData = mLocalData;
		if (localData == null) {
			try {
				localData = doLoadLocalData();
			} catch (FileNotFoundException e) {
				// Ignore this exception
			} catch (IOException e) {
				if (Wlg.isInfoEnabled()) {
					Wlg.i(TAG, "Failed to load changes: " + e);
				}
			} catch (Exception e) {
				// Unexpected exception
				Wlg.w(TAG, "Unexpected error while loading local data: " + e.getMessage(), e);
			}
			if (localData == null) {
				localData = new LocalDataMap();
			}
			mLocalData = localData;
		}
		return localData;
	}
	
	private LocalDataMap doLoadLocalData() throws IOException, ClassNotFoundException, ClassCastException  {
		return (LocalDataMap)doLoadMainObject(LOCAL_DATA_FILE, OBJECT_TYPE_LOCAL_DATA, LOCAL_DATA_STREAM_SIGNATURE, LOCAL_DATA_STREAM_VERSION);
	}
	
	/**
	 * Like saveChanges: the cache is replaced before the write, and failures are reported only
	 * through the false return and a log line.
	 */
	private boolean saveLocalData(LocalDataMap localData) {
		boolean success = false;
		try {
			if (mLocalData != localData) {
				mLocalData = localData;
			}
			doSaveLocalData(localData);
			success = true;
		} catch (IOException e) {
			if (Wlg.isInfoEnabled()) {
				Wlg.i(TAG, "Failed to save local data: " + e);
			}
		} catch (Exception e) {
			// Unexpected exception
			Wlg.w(TAG, "Unexpected error while saving local data: " + e.getMessage(), e);
		}
		return success;
	}
	
	private void doSaveLocalData(LocalDataMap localData) throws IOException {
		doSaveMainObject(localData, LOCAL_DATA_FILE, LOCAL_DATA_STREAM_SIGNATURE, LOCAL_DATA_STREAM_VERSION);
	}
	
	/**
	 * Lets the local data drop or refresh records against the given itineraries, and saves only if
	 * the returned change flags show a local change. When records became invalid, their
	 * notifications are cancelled before the records are removed, so the cancel step still sees
	 * them. That cancel goes through the exception-swallowing wrapper, so a failure there does not
	 * stop the removal or the save.
	 */
	public void cleanupAndUpdateItineraies(List<Itinerary> itinerariesToUpdate) throws IOException {
		Context context = mContext;
		if (context == null) {
			throw new IllegalStateException();
		}
		
		LocalDataMap localData = loadLocalData();
		int change = localData.cleanupAndUpdateItineraies(itinerariesToUpdate);
		if (LocalItineraryDataMap.isChangeAnyLocal(change)) {
			if (LocalItineraryDataMap.isChangeLocalInvalid(change)) {
				cancelNotifications(context, null, localData, true);
				localData.removeAllInvalidRecords(context);
			}
			if (!saveLocalData(localData)) {
				throw new IOException("Failed to save");
			}
		}
	}

	/**
	 * Adds the item and updates the map, filling result with what may need a notification. It
	 * saves only on a local change, and a failed save throws before any notification is pushed.
	 * The push check runs even when nothing was saved.
	 */
	public void addLocalItemUpdateAndPushNotification(NotificationScreenData<?> screenData, LocalItem localItem, List<Itinerary> itineraries) throws IOException {
		LocalDataMap localData = loadLocalData();
		LocalItineraryDataMap.NotificationResult result = new LocalItineraryDataMap.NotificationResult();
		int change = localData.addLocalItemAndUpdate(localItem, itineraries, result);
		if (LocalItineraryDataMap.isChangeAnyLocal(change)) {
			if (!saveLocalData(localData)) {
				throw new IOException("Failed to save");
			}
		}
		checkPushNotification(result);
	}
	
	/**
	 * Pushes only when every link is present: a valid result, a record, that record's local item,
	 * a local item convertible to CurrentItemFlight, and a result item that is a Flight. Any
	 * missing link returns silently.
	 */
	private void checkPushNotification(LocalItineraryDataMap.NotificationResult result) {
		Context context = mContext;
		if (context == null) {
			throw new IllegalStateException();
		}
		
		if (!result.isValidForNotification()) {
			return;
		}
		
		LocalItemRecord localItemRecord = result.getLocalItemmRecord();
		if (localItemRecord == null) {
			return;
		}
		
		LocalItem localItem = localItemRecord.getLocalItem();
		if (localItem == null) {
			return;
		}
		
		ItemBase item = result.getItem();
		
		CurrentItemFlight local = localItem.asItem(CurrentItemFlight.class);
		
		if (local != null && item instanceof Flight) {
			pushFlightAlertNotification(context, localItemRecord, local, (Flight)item);
		}
	}
	
	/**
	 * Both a tag and a non-zero id from the local flight item are required, because they form the
	 * notification slot. Cancelling the slot first and then posting with the same tag and id
	 * re-alerts rather than silently updating.
	 */
	private void pushFlightAlertNotification(Context context, LocalItemRecord localItemRecord, CurrentItemFlight local, Flight flight) {
		String tag = local.getNotificationTag();
		int id = local.getNotificationId();

		if (tag == null || id == 0) {
			return;
		}
		
		Notification notification = generateFlightAlertNotification(context, localItemRecord, local, flight, tag, id);
		
		NotificationManager notificationManager = AndroidHelperUtils.getNotificationManager(context);
		
        // Canceling previous notification, and then sending a new one with same ID should re-trigger the notification
        AndroidHelperUtils.cancelNotificationWithBC(notificationManager, tag, id);
        // Send the notification.
        AndroidHelperUtils.notifyNotificationWithBC(notificationManager, tag, id, notification);
	}
	
	/**
	 * The title always carries airline code, flight number, origin and destination, with empty
	 * strings when the first leg or a field is missing. With more than one change since the last
	 * notification, the default text is shown with the count as badge number; for example, 2
	 * changes give the default text and number 2. Otherwise the flight status description is used,
	 * or the default text if it is blank.
	 */
	private Notification generateFlightAlertNotification(Context context, LocalItemRecord localItemRecord, CurrentItemFlight local, Flight flight, String notificationTag, int notificationId) {
        long when = System.currentTimeMillis();
        Resources resources = context.getResources();
		
        String airlineCode = "";
        String flightNumberStr = "";
        String originAirportCode = "";
        String destinationAirportCode = "";
        FlightLeg leg = flight.getFirstLeg();
        if (leg != null) {
	        airlineCode = StrUtils.getNotNullString(leg.getAirlineCode());
	        Integer flightNumber = leg.getNumber();
	        flightNumberStr = (flightNumber == null ? "" : String.valueOf(flightNumber.intValue()));
	        originAirportCode = StrUtils.getNotNullString(leg.getOriginAirportCode());
	        destinationAirportCode = StrUtils.getNotNullString(leg.getDestinationAirportCode());
        }
        
        int changesCount = localItemRecord.getChangesSinceLastNotificationCount();
        
        String tickerText = resources.getString(R.string.flight_alert_notification_ticker);
        String contentTitle = resources.getString(R.string.flight_alert_notification_title_format
        		, airlineCode
        		, flightNumberStr
        		, originAirportCode
        		, destinationAirportCode
        		);
        String contentText = null;
        if (changesCount > 1) {
        	contentText = resources.getString(R.string.flight_alert_notification_default_text);
        } else {
	        contentText = local.getFlightStatusDescription();
	        if (StrUtils.isBlank(contentText)) {
	        	contentText = resources.getString(R.string.flight_alert_notification_default_text);
	        }
        }
        
        Notification notification = new Notification(R.drawable.flight_alert_icon, tickerText, when);

    	// The flight's item key is serialized to bytes and attached to both intents, so the
    	// service can recover which item the alert was for via
    	// extractKeyFromFlightAlertNotification.
    	ItineraryItemKey key = AndroidHelperUtils.createItemKeyFrom(flight);
    	byte [] keyBytes = AndroidHelperUtils.getAsByteArray(key);
    	
    	Uri data = uriForNotificationTag("flight_alert", notificationTag);
    	
    	Intent contentIntent = new Intent(context, PollingService.class);
    	contentIntent.setAction("com.welderel.action.FLIGHT_ALERT_NOTIFICATION_ACTION");
    	contentIntent.putExtra(FLIGHT_ALERT_NOTIFICATION_TAG, notificationTag);
    	contentIntent.putExtra(FLIGHT_ALERT_NOTIFICATION_ID, notificationId);
    	contentIntent.putExtra(FLIGHT_ALERT_ITEM_KEY, keyBytes);
    	contentIntent.setData(data);
        PendingIntent contentPendingIntent = PendingIntent.getService(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
    	Intent deleteIntent = new Intent(context, PollingService.class);
    	deleteIntent.setAction("com.welderel.action.FLIGHT_ALERT_NOTIFICATION_DELETE");
    	deleteIntent.putExtra(FLIGHT_ALERT_NOTIFICATION_TAG, notificationTag);
    	deleteIntent.putExtra(FLIGHT_ALERT_NOTIFICATION_ID, notificationId);
    	deleteIntent.putExtra(FLIGHT_ALERT_ITEM_KEY, keyBytes);
    	deleteIntent.setData(data);
        PendingIntent deletePendingIntent = PendingIntent.getService(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, contentTitle, contentText, contentPendingIntent);
        notification.deleteIntent = deletePendingIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (changesCount > 1) {
            notification.number = changesCount;
        }
        // Unlike the itinerary-change notification, flight alerts also request the default sound,
        // vibration and lights.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        
        return notification;
	}
	
	/**
	 * Cancels per-item notifications only when the map has items, and always cancels the static
	 * notification. On any exception, hasItems is forced to true so the reset and save still run,
	 * on a new empty map if loading never returned. The save result is not checked.
	 */
	public void resetLocalDataAndCancelNotifications() throws IOException {
		Context context = mContext;
		if (context == null) {
			throw new IllegalStateException();
		}
		
		LocalDataMap localData = null;
		boolean hasItems = false;
		try {
			localData = loadLocalData();
			hasItems = localData.hasItems();
			NotificationManager notificationManager = AndroidHelperUtils.getNotificationManager(context);
			if (hasItems) {
				doCancelNotifications(context, notificationManager, localData, false/*onlyForInvalid*/);
			}
			doCancelStaticNotifications(context, notificationManager);
			
		} catch (Exception e) {
			Wlg.w(TAG, "Unexpected error while loading local data and canceling notifications: " + e.getMessage());
			hasItems = true;
		}		
		if (localData == null) {
			localData = new LocalDataMap();
		}
		
		if (hasItems) {
			localData.reset();
			saveLocalData(localData);
		}
	}

	/**
	 * Saves only when the map reports a local change. Every error is logged and swallowed,
	 * including the IOException raised here for a failed save, so callers never see a failure.
	 */
	public void clearAllAlertNotificationChanges() {
		try {
			LocalDataMap localData = loadLocalData();
			int change = localData.clearAllAlertNotificationChanges();
			if (LocalItineraryDataMap.isChangeAnyLocal(change)) {
				if (!saveLocalData(localData)) {
					throw new IOException("Failed to save");
				}
			}
		} catch (Exception e) {
			Wlg.w(TAG, "Unexpected error while loading changes and canceling notifications: " + e.getMessage());
		}
	}
	
	/**
	 * Single-item form of clearAllAlertNotificationChanges, with the same swallow-and-log
	 * handling.
	 */
	public void clearAlertNotificationChanges(ItineraryItemKey itemKey) {
		try {
			LocalDataMap localData = loadLocalData();
			int change = localData.clearAlertNotificationChanges(itemKey);
			if (LocalItineraryDataMap.isChangeAnyLocal(change)) {
				if (!saveLocalData(localData)) {
					throw new IOException("Failed to save");
				}
			}
		} catch (Exception e) {
			Wlg.w(TAG, "Unexpected error while loading changes and canceling notification: " + e.getMessage());
		}
	}
	
	/**
	 * Cancels the untagged notification with id 1; it fetches the manager itself when none is
	 * passed, as in the call from cleanupAndUpdateItineraies.
	 */
	private void doCancelStaticNotifications(Context context, NotificationManager notificationManager) {
		if (notificationManager == null) {
			notificationManager = AndroidHelperUtils.getNotificationManager(context);
		}
		notificationManager.cancel(1);
	}
	
	/**
	 * Wrapper that logs and swallows any exception from cancelling, so callers can continue with
	 * cleanup and saving.
	 */
	private void cancelNotifications(Context context, NotificationManager notificationManager, LocalDataMap localData, boolean onlyForInvalid) {
		try {
			doCancelNotifications(context, notificationManager, localData, onlyForInvalid);
		} catch (Exception e) {
			Wlg.w(TAG, "Unexpected error while canceling notifications: " + e.getMessage());
		}		
	}
	
	/**
	 * With onlyForInvalid true, the map is asked to cancel only for its invalid records; with
	 * false, for all of them.
	 */
	private void doCancelNotifications(Context context, NotificationManager notificationManager, LocalDataMap localData, boolean onlyForInvalid) {
		localData.cancelNotifications(context, notificationManager, onlyForInvalid);
	}

}
