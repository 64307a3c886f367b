package com.welderel.calendar;

import android.content.Context;
import android.content.IntentFilter;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.utils.AppConstants;
import com.welderel.AppContext;
import com.welderel.PollingService;
import com.welderel.TripRepository;
import com.welderel.AppSettings;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

/**
 * A process-wide singleton that mirrors the events of active trips into one device calendar,
 * matched by item identifier.
 */
public class CalendarSyncManager {
	private static final String TAG = CalendarSyncManager.class.getSimpleName();
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000;
	/**
	 * Marked volatile so the double-checked locking in getInstance publishes a fully built
	 * instance.
	 */
	private static volatile CalendarSyncManager instance;

	final Context context;
	private AppSettings settings;
	private CalendarSyncReceiver receiver;
	
	// query range covering the active trips, widened by one day on each side
	long rangeStart;
	long rangeEnd;
	
	// the calendar event store
	CalendarEventStore store;

	private CalendarSyncManager(Context context) {

		this.context = context;
		settings = AppSettings.getInstance(this.context);
		store = new CalendarEventStore(this.context);
	}

	/**
	 * Lazily creates the singleton, and throws IllegalStateException while the app context is
	 * still unset.
	 */
	public static CalendarSyncManager getInstance() {
		CalendarSyncManager current = instance;
		if (current == null) {
			Context context = AppContext.getContext();
			if (context == null) {
				throw new IllegalStateException("Application context has not been initalized yet.");
			}

			synchronized (CalendarSyncManager.class) {
				// Re-read under the lock so two threads that pass the first check build only one
				// instance.
				current = instance;
				if (current == null) {
					instance = current = new CalendarSyncManager(context);
				} // end if
			} // end synchronized
		} // end if
		return current;
	} // end getInstance

	public static CalendarSyncManager getInstance(Context context) {
		CalendarSyncManager current = instance;
		if (current == null) {
			// Keeps the application context rather than the caller's, since the singleton outlives
			// any activity.
			Context appContext = context.getApplicationContext();
			if (appContext == null) {
				throw new IllegalStateException("Application context is null");
			}

			synchronized (CalendarSyncManager.class) {
				current = instance;
				if (current == null) {
					instance = current = new CalendarSyncManager(appContext);
				} // end if
			} // end synchronized
		} // end if
		return current;
	} // end getInstance

	/**
	 * Diffs the calendar against the trips: duplicates are deleted, missing events inserted,
	 * changed ones updated and stale ones deleted. Exceptions are logged and dropped, so a sync
	 * can stop partway.
	 */
	final void syncCalendar(String calendarId) {
		try {
			HashMap<String, ItineraryItem> mapped = new HashMap<String, ItineraryItem>();
			// An empty range (start >= end, as after resetRange with no trips) skips the query, so
			// every fresh event counts as missing.
			if (rangeStart < rangeEnd) {
				for (ItineraryItem event : store.queryEvents(calendarId, rangeStart, rangeEnd)) {
					String key = event.getIdentifier();
					// The first instance per identifier is kept, and later ones with the same
					// identifier are deleted from the device.
					if (!mapped.containsKey(key)) {
						mapped.put(key, event);
					} else {
						store.deleteEvent(event);
					}
				}
			}

			// Now.. We have setup our mapping from identifiers to unique events in the device calendar.
			// We are now going to compile list of all travel events that we need to have in our calendar.

			// This map will contain all the events that need to be inserted into the device calendar.
			// It is eventually traversed to diff the two sets of events.
			HashMap<String, ItineraryItem> fresh = new HashMap<String, ItineraryItem>();

			// An index list of all the events in the fresh map. Used to maintain the order in which the events
			// are added, since HashMaps do not support indexing.
			List<String> freshIndex = new ArrayList<String>();

			// Attempt to pull a list of all the trips.
			List<Itinerary> trips = TripRepository.getTrips();

			// Then extract all all the events from every trip.
			if (trips != null) {
				Date now = settings.getSyncStatus().currentDate();

				for (Itinerary trip : trips) {

					// Skip trips outside the sync window and unassigned trips.
					if (trip.isOutsideWindow(now) || trip.isUnassigned()) {
						continue;
					}

					List<ItineraryItem2> segments = new ArrayList<ItineraryItem2>(trip.getItems());
					// Trip info goes first, so its segments come before the item segments in
					// freshIndex.
					segments.add(0, trip.getInfo());

					for (ItineraryItem2 segment : segments) {
						if (segment == null) continue;
						List<ItineraryItem> events = segment.getSegments();
						if (events == null) continue;

						for (ItineraryItem event : events) {
							// pass start and end times through normalization
							event.normalizeDates();

							// Step 1: Insert a fresh mapping into the fresh set. Trivial case.
							String freshIdentifier = event.getIdentifier();
							if (!fresh.containsKey(freshIdentifier)) {
								freshIndex.add(freshIdentifier);
							}
							// For a repeated identifier the map keeps the last event, while
							// freshIndex lists the key only once.
							fresh.put(freshIdentifier, event);
						}
					}
				}
			}

			// Step 2: Iterate through all the fresh events and insert the new ones that are not already present.
			//         We also attempt to perform a diff on any of the events that are already in our calendar.
			for (String key : freshIndex) {
				ItineraryItem fresh_event = fresh.get(key);
				if (!mapped.containsKey(key)) {
					store.insertEvent(calendarId, fresh_event);
				} else {
					ItineraryItem deviceEvent = mapped.get(key);
					// Relies on ItineraryItem.equals to decide whether the device copy is out of
					// date.
					if (!fresh_event.equals(deviceEvent)) {
						store.updateEvent(deviceEvent, fresh_event);
					}
				}
			}

			// Finally, any of the events that were in the original mapped set, but not in the fresh set
			// should be considered deleted / closed, and may now be deleted from the device calendar.
			for (String key : mapped.keySet()) {
				if (!fresh.containsKey(key)) {
					ItineraryItem event = mapped.get(key);
					store.deleteEvent(event);
				}
			}

		} catch (Exception e) {
			DebugLog.logErrorThrowable(TAG, "error syncing calendar events", e);
		}
	} // end syncCalendar

	/**
	 * True only when accountId matches a calendar id from getCalendars whose display name is
	 * non-null.
	 */
	private boolean isAccountLinked(final String accountId) {
		if (StringUtils.isNotBlank(accountId)) {
			// look for the requested account name in the current linked list
			for (NameValuePair entry : getAccounts()) {
				if (accountId.equals(entry.getName()) && (entry.getValue() != null)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * The sync runs on a new single-thread executor. An unlinked account turns sync off and clears
	 * the saved name.
	 */
	final void startSyncIfEnabled() {
		if (settings.isCalendarSyncEnabled()) {
			String accountId = settings.getCalendarSyncCalendarId();
			if (isAccountLinked(accountId)) {
				RangeSyncTask job = new RangeSyncTask(this, accountId);

				ExecutorService executor = Executors.newSingleThreadExecutor();
				executor.execute(job);
				executor.shutdown();
			} else {
				// Unset the linked account since it's not valid.
				settings.setCalendarSyncCalendar(false, "");
			}
		}
	} // end startSyncIfEnabled

	final void refreshRange() {
		resetRange();
		computeRange();
	}

	private void resetRange() {
		// These sentinels are replaced by any trip's dates; if they survive, there were no active
		// trips and the range stays empty.
		rangeStart = Long.MAX_VALUE;
		rangeEnd = Long.MIN_VALUE;
	}
	
	/**
	 * Widens the current range to cover every active trip, then pads one day on each side. It does
	 * not reset first, so on its own it only grows the range.
	 */
	final void computeRange() {
		List<Itinerary> trips = TripRepository.getTrips();
		if (trips != null) {
			Date now = settings.getSyncStatus().currentDate();

			// Attempt to establish an initial date range.
			for (Itinerary trip : trips) {
				if (trip.isOutsideWindow(now) || trip.isUnassigned()) {
					continue;
				}

				long tripStart = trip.getStartDate5().getTime();
				long tripEnd = trip.getEndDate5().getTime();

				if (tripStart < rangeStart) {
					rangeStart = tripStart;
				}

				if (tripEnd > rangeEnd) {
					rangeEnd = tripEnd;
				}
			} // end foreach

			// Padding only when a trip was found keeps MAX_VALUE and MIN_VALUE from overflowing.
			if ((rangeStart != Long.MAX_VALUE) && (rangeEnd != Long.MIN_VALUE)) {
				// E.g. a trip from 1,000,000,000 to 1,100,000,000 gives the range 913,600,000 to
				// 1,186,400,000.
				rangeStart -= ONE_DAY;
				rangeEnd += ONE_DAY;
			}
		} // end if
	}

	public void syncAccount(String accountId) {
		if (isAccountLinked(accountId)) {
			AccountSyncTask job = new AccountSyncTask(this, accountId);

			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(job);
			executor.shutdown();
		}
	}

	public void syncAccountPair(String srcId, String destId) {
		if (isAccountLinked(srcId) && isAccountLinked(destId)) {
			AccountMoveTask job = new AccountMoveTask(this, destId, srcId);
			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(job);
			executor.shutdown();
		}
	}

	/**
	 * Registers at most once, and accepts only broadcasts from senders holding the app's general
	 * permission.
	 */
	public void registerReceiver() {
		if (receiver == null) {
			CalendarSyncReceiver replacement = new CalendarSyncReceiver(this);

			IntentFilter filter = new IntentFilter("app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION");
			String permission = AppConstants.getGeneralPermission(context);
			context.registerReceiver(replacement, filter, permission, null);
			receiver = replacement;

			// request the current sync status
			PollingService.requestSyncStatus(context);
		}
	}

	/**
	 * The field is cleared after unregistering, so registerReceiver can register again.
	 */
	public void unregisterReceiver() {
		CalendarSyncReceiver previous = receiver;
		if (previous != null) {
			IntentUtils.unregisterReceiverSafely(context, previous);
			receiver = null;
		}
	}

	public List<NameValuePair> getAccounts() {
		return store.getCalendars();
	}
} // end CalendarSyncManager
