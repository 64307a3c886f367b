/*
 * Lazily created singleton that serves past trips from an expiring file cache and refreshes them
 * by download. getTrip and getAllTrips parse cached XML bytes into Itinerary objects. requestSync
 * broadcasts a start intent and appends the id to pendingIds. startNextSync launches a
 * DownloadTask for the head of pendingIds only while currentId is null. PastTripsSyncCallback then
 * stores the bytes, removes the id, broadcasts completion, clears currentId and calls
 * startNextSync again, so queued ids download in request order.
 */
package com.welderel;

import android.content.Context;
import android.content.Intent;

import com.galletix.xml.ItineraryParser;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.utils.AppConstants;
import com.welderel.utils.DebugLog;
import com.welderel.utils.DownloadTask;
import com.welderel.utils.ExpiringFileCache;
import com.welderel.utils.IntentUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Caches past trips per id in ExpiringFileCache. The key "-1" holds the full trip list and any other key
 * holds a single trip. Downloads run one at a time.
 */
public class PastTripsManager {
	/**
	 * Volatile so that the double-checked locking in both getInstance overloads sees a fully
	 * constructed object once the reference is published.
	 */
	private static volatile PastTripsManager instance;
	final ExpiringFileCache tripCache;
	private final Context context;
	private SettingsManager settings;
	/**
	 * Ids waiting for download, in request order; an id stays here while its own download runs and
	 * is removed only by the callback.
	 */
	ArrayList<String> pendingIds;
	/**
	 * Id whose download is in flight, or null when none is.
	 */
	String currentId; 

	private PastTripsManager(Context context) {
		super();
		this.context = context;
		this.tripCache = new ExpiringFileCache(this.context);
		this.settings = SettingsManager.getInstance(this.context);
		pendingIds = new ArrayList<String>();
		currentId = null;
	}
	
	/**
	 * Takes the context from AppContext and throws IllegalStateException if it is not set yet; the
	 * check, lock and recheck keep two threads from each building an instance.
	 */
	public static PastTripsManager getInstance() {
		PastTripsManager local = instance;
		if (local == null) {
			Context cntxt = AppContext.getContext();
			if (cntxt == null)
				throw new IllegalStateException("Application context has not been initalized yet.");
			synchronized (PastTripsManager.class) {
				local = instance;
				if (local == null) {
					local = new PastTripsManager(cntxt);
					instance = local;
				}
			}
		}
		return local;
	}
	/**
	 * Same as the no-argument form but uses the given context's application context; once an
	 * instance exists, the argument is ignored.
	 */
	public static PastTripsManager getInstance(Context context) {
		PastTripsManager local = instance;
		if (local == null) {			
			Context appContext = context.getApplicationContext();
			if (appContext == null)
				throw new IllegalStateException("Application context is null");
			synchronized (PastTripsManager.class) {
				local = instance;
				if (local == null) {
					local = new PastTripsManager(appContext);
					instance = local;
				}
			}
		}
		return local;
	}
	
	/**
	 * Walks the XML events and hands each start tag named itineraries or itinerary to
	 * ItineraryParser, keeping every non-null result; all other tags are skipped.
	 */
	private ArrayList<Itinerary> parseTrips(InputStream is) throws IOException, XmlPullParserException {
		ArrayList<Itinerary> trips = new ArrayList<Itinerary>();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser pullParser = factory.newPullParser();
        pullParser.setInput(is, null);
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch(eventType) {
            case XmlPullParser.START_TAG:
            	if (pullParser.getName().equals("itineraries") || pullParser.getName().equals("itinerary")) {
            		Itinerary it = ItineraryParser.parseItinerary(pullParser, pullParser.getName());
            		if (it != null) {
            			trips.add(it);
            		}
            	}
            	break;
            default:
            	break;
			}
			eventType = pullParser.next();
		}		
		return trips;
	}
	
	/**
	 * Returns an empty list, never null, when the id has no cached bytes or when reading or
	 * parsing throws; the error is logged and swallowed.
	 */
	private ArrayList<Itinerary> loadTrips(String id) {
		byte[] input;
		ArrayList<Itinerary> result = new ArrayList<Itinerary>();
		try {
			input = tripCache.readFile(id);
			if (input != null) {				
				ByteArrayInputStream bis = new ByteArrayInputStream(input);
				result = parseTrips(bis);
			}
		} catch (Exception e) {
			DebugLog.logErrorThrowable("PastTrips", "could not get saved past trips", e);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Repeated requests for an id still pending or in flight are merged: two requestSync("5")
	 * calls before the first download ends cause one download. Once that download has ended, a new
	 * request downloads again.
	 */
	private void enqueueSync(String id) {
		if (!pendingIds.contains(id)) pendingIds.add(id);
		startNextSync();
	}
	/**
	 * Id -1 maps to the all-trips URL; any other id is appended to the single-trip prefix, so id
	 * 42 gives that prefix followed by 42.
	 */
	private String buildSyncUrl(String id) {
		String result;
		if ("-1".equals(id)) {
			result = AppConstants.getInstance().getAllTripsUrl();
		} else {
			result = AppConstants.getInstance().getTripUrlPrefix() + id;
		}
		return result;
	}
	/**
	 * Called after each enqueue and from the callback when a download ends; the null check on
	 * currentId keeps this path to one download at a time.
	 */
	final void startNextSync() {
		if (currentId == null && pendingIds.size() > 0) {
			currentId = pendingIds.get(0);
			DownloadTask.create(buildSyncUrl(currentId), new PastTripsSyncCallback(this), context).executeDefault();
		}
	}
	/**
	 * The broadcast needs the general permission; the callback passes a null id when a download
	 * failed.
	 */
	final void broadcastSyncComplete(String id) {
		Intent intent = IntentUtils.createPackageActionIntent(context, "com.welderel.current_app.pastTrips.SYNC_COMPLETE");
		intent.putExtra("pastTrips.id", id);
		context.sendBroadcast(intent, AppConstants.getGeneralPermission(context));
	}
	private void broadcastSyncStarted() {
		Intent intent = IntentUtils.createPackageActionIntent(context, "com.welderel.current_app.pastTrips.SYNC_STARTED");
		context.sendBroadcast(intent, AppConstants.getGeneralPermission(context));
	}
	
	/**
	 * Returns the first trip parsed from the id's cache entry, or null when nothing is cached or
	 * parsing failed.
	 */
	public Itinerary getTrip(String id) {
		Itinerary result = null;
		ArrayList<Itinerary> trips = loadTrips(id);
		if (trips != null && trips.size() > 0) 
			result = trips.get(0);
		return result;
	}
	
	public ArrayList<Itinerary> getAllTrips() {
		return loadTrips("-1");
	}
	
	/**
	 * Checks only that bytes are cached for the id, not that they parse.
	 */
	public boolean hasTrips(String id) {
		return tripCache.readFile(id) != null;
	}
	
	/**
	 * The start broadcast goes out even when the id merges into a pending download; exceptions
	 * from either step are logged and dropped, so the caller never sees them.
	 */
	public void requestSync(String id) {
		try {
			broadcastSyncStarted();
			enqueueSync(id);
		} catch (Exception e) {
			DebugLog.logErrorThrowable("PastTrips", "could not parse past trips", e);
			e.printStackTrace();
		}		
	}

	public boolean hasAllTrips() {
		return hasTrips("-1");
	}
	
	public void requestAllSync() {
		requestSync("-1");
	}
	
	/**
	 * Keeps the -1 entry and one entry for each trip id found in it, and removes every other
	 * listed key. With a cache holding -1, A, B and C and a list naming A and B, only C is
	 * removed. If the list entry is missing or unreadable, every single-trip entry goes.
	 */
	public void removeStaleTrips() {
		ArrayList<String> validKeys = new ArrayList<String>();
		ArrayList<Itinerary> trips = loadTrips("-1");
		for (Itinerary trip : trips) {
			validKeys.add(trip.getId());
		}
		validKeys.add("-1");
		List<String> keys = tripCache.listKeys(true);
		for (String key : keys) {
			if (!validKeys.contains(key))
				tripCache.remove(key);
		}
	}
	
	public void clearCache() {
		tripCache.clear();		
	}
}
