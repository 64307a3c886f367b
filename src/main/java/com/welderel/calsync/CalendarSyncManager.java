/*
 * Keeps the device calendar events for an account in step with the events of current itineraries.
 * One shared instance holds the account settings and a CalendarEventWriter. updateSyncWindow
 * derives a time window from itineraries that are neither past nor archived. syncAccountEvents
 * then inserts, updates or deletes stored events within that window until they match. The receiver
 * installed by registerReceiver drives these steps: window first on a sync start, then
 * startSyncIfEnabled on a successful finish, which hands this manager and the account name to a
 * task on a background executor.
 */
package com.welderel.calsync;

import android.content.Context;
import android.content.IntentFilter;

import com.galletix.schemas.itinerary.ItineraryEvent;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem;
import com.galletix.utils.AppConfig;
import com.welderel.AccountSettings;
import com.welderel.AppContext;
import com.welderel.ItineraryRegistry;
import com.welderel.PollingService;
import com.welderel.utils.CharSequenceUtils;
import com.welderel.utils.Logger;
import com.welderel.utils.ReceiverUnregistrar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public class CalendarSyncManager
{
	private static final String TAG = CalendarSyncManager.class.getSimpleName();

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built manager to
	 * other threads.
	 */
	private static volatile CalendarSyncManager instance;
	
	private final Context context;
	private AccountSettings settings;
	private CalendarSyncManager$PollingServiceSyncChangesdBroadcastReceiver syncReceiver;
	
	CalendarEventWriter store;
	/**
	 * Window bounds in epoch milliseconds, set by updateSyncWindow; when windowStart is not below
	 * windowEnd, syncAccountEvents reads no stored events.
	 */
	long windowStart;
	long windowEnd;
    
    private CalendarSyncManager(final Context context)
    {
		this.context = context;
        settings = AccountSettings.getInstance(this.context);
        store = new CalendarEventWriter(this.context);
	}
    
    public static CalendarSyncManager getInstance()
    {
        // The volatile field is read once into a local so the fast path costs one volatile read;
        // it is read again under the class lock so only one manager is ever created.
        CalendarSyncManager result = instance; 
        if (result == null)
        {
            final Context context = AppContext.getAppContext();
            if (context == null)
            {
                throw new IllegalStateException("Application context has not been initalized yet.");
            }
            synchronized (CalendarSyncManager.class)
            {
                result = instance;
                if (result == null)
                {
                    result = new CalendarSyncManager(context);
                    instance = result;
                }
            }
        }
        
        return result;
    }
	
	public static CalendarSyncManager getInstance(final Context context)
    {
        CalendarSyncManager result = instance; 
        if (result == null)
        {
            // Only the application context is kept, so the shared manager never holds on to the
            // caller's own context.
            final Context appContext = context.getApplicationContext(); 
            if (appContext == null)
            {
                throw new IllegalStateException("Application context is null");
            }
            synchronized (CalendarSyncManager.class)
            {
                result = instance;
                if (result == null)
                {
                    result = new CalendarSyncManager(appContext);
                    instance = result;
                }
            }
        }
        
        return result;
    }

	/**
	 * Makes one account's stored events match the current itinerary events. Example: the store
	 * holds A, A, B and the itineraries give a changed A and a new C; the second A is deleted as a
	 * duplicate, A is updated, C is inserted and B is deleted. Any exception ends the pass and is
	 * only logged, so changes already written stay.
	 */
	@SuppressWarnings("boxing")
	final void syncAccountEvents(final String accountName)
	{
		try
		{
			final Map<String, ItineraryEvent> storeMap = new HashMap<String, ItineraryEvent>();
			// With an empty window, for instance when no current itinerary was found, storeMap
			// stays empty, so every itinerary event is inserted and nothing is deleted.
			if (windowStart < windowEnd)
			{
				// get events in window from store, hash events by id, and delete any duplicates
				for (final ItineraryEvent event : store.getEvents(accountName, windowStart, windowEnd))
				{
					final String id = event.getId();
					if (!storeMap.containsKey(id))
					{
						storeMap.put(id, event);
					}
					else // duplicate event
					{
						store.deleteEvent(event);
					}
				}
			}
			
			// get events of current itineraries, hash events by id, and keep order
			final Map<String, ItineraryEvent> eventMap = new HashMap<String, ItineraryEvent>();
			final List<String> eventIds = new ArrayList<String>();
			final List<Itinerary> itineraries = ItineraryRegistry.getItineraries();
			if (itineraries != null)
			{
				final Date currentDate = settings.getTimeSource().getCurrentDate();
				for (final Itinerary itinerary : itineraries)
				{
					if (!itinerary.isPast(currentDate) && !itinerary.isArchived())
					{
						// The items are copied so the header can go first without changing the
						// itinerary's own list; a null header is skipped by the check below.
						final List<ItineraryItem> items =new ArrayList<ItineraryItem>(itinerary.getItems()); 
						items.add(0, itinerary.getHeaderItem());
						for (final ItineraryItem item : items)
						{
							if (item != null)
							{
								final List<ItineraryEvent> events = item.getCalendarEvents();
								if (events != null)
								{
									for (final ItineraryEvent event : events)
									{
										event.prepareForSync();
										final String id = event.getId();
										// An id seen again keeps its first place in eventIds, but
										// the later event replaces the earlier one in eventMap.
										if (!eventMap.containsKey(id))
										{
											eventIds.add(id);
										}
										eventMap.put(id, event);
									}
								}
							}
						}
					}
				}
			}
			
			// insert or update each event
			for (final String id : eventIds)
			{
				final ItineraryEvent newEvent = eventMap.get(id);
				
				if (!storeMap.containsKey(id))
				{
					store.insertEvent(accountName, newEvent);
				}
				else // event already exists
				{
					final ItineraryEvent oldEvent = storeMap.get(id);
					// An event equal to the stored one causes no write.
					if (!newEvent.equals(oldEvent))
					{
						store.updateEvent(oldEvent, newEvent);
					}
				}
			}
			
			// delete stored events not in itineraries
			for (final String id : storeMap.keySet())
			{
				// Only events inside the window were loaded, so stored events outside it are never
				// deleted here.
				if (!eventMap.containsKey(id))
				{
					final ItineraryEvent event = storeMap.get(id);
					store.deleteEvent(event);
				}
			}
		}
		catch (final Exception e)
		{
			Logger.error(TAG, "error syncing calendar events", e);
		}
	}

	/**
	 * True only for a non-empty name that matches an account pair from the writer whose value is
	 * non-null.
	 */
	private boolean hasAccount(final String accountName)
	{
		boolean result = false;
		if (CharSequenceUtils.isNotEmpty(accountName))
		{
			final List<NameValuePair> pairs = getNameValuePairs();
			for (final NameValuePair pair : pairs)
			{
				if (accountName.equals(pair.getName()) && pair.getValue() != null)
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	final void startSyncIfEnabled()
	{
		if (settings.isCalendarSyncEnabled()) // sync allowed ?
		{
			final String accountName = settings.getCalendarSyncAccount(); // get current account
			if (hasAccount(accountName))
			{
				final CurrentAccountSyncTask task = new CurrentAccountSyncTask(this, accountName);
				// Each call gets its own single-thread executor; shutdown lets the queued task
				// finish and then ends the thread, so tasks from separate calls may run at the
				// same time.
				final ExecutorService executor = Executors.newSingleThreadExecutor();
				executor.execute(task); // background sync current account
				executor.shutdown();
			}
			else
			{
				// disable calendar sync
				settings.setCalendarSync(false, "");
			}
		}
	}
	
	@SuppressWarnings("boxing")
	final void updateSyncWindow()
	{
		// Starts from an inverted range so the first current itinerary sets both bounds; if none
		// is found, start stays above end even after padding, e.g. Long.MAX_VALUE minus one day
		// against Long.MIN_VALUE plus one day.
		windowStart = Long.MAX_VALUE;
		windowEnd = Long.MIN_VALUE;
		
		final List<Itinerary> itineraries = ItineraryRegistry.getItineraries();
		if (itineraries != null)
		{
			final Date currentDate = settings.getTimeSource().getCurrentDate();
			for (final Itinerary itinerary : itineraries)
			{
				if (!itinerary.isPast(currentDate) && !itinerary.isArchived())
				{
					final long start = itinerary.getStartDate().getTime();
					final long end = itinerary.getEndDate().getTime();
					if (start < windowStart)
					{
						windowStart = start;
					}
					if (end > windowEnd)
					{
						windowEnd = end;
					}
				}
			}
			
			// One day is 86,400,000 ms; the padding cannot overflow, because each bound moves away
			// from its extreme.
			windowStart -= 24 * 60 * 60 * 1000; // pad window start by 1 day
			windowEnd += 24 * 60 * 60 * 1000; // pad window end by 1 day
		}
	}
	
	/**
	 * Unlike startSyncIfEnabled, this ignores the sync setting and simply does nothing for an
	 * account the writer does not list.
	 */
	public void syncAccount(final String accountName)
	{
		if (hasAccount(accountName))
		{
			final SingleAccountSyncTask task = new SingleAccountSyncTask(this, accountName);
			final ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(task); // background sync selected account
			executor.shutdown();
		}
	}

	public void syncAccountPair(final String accountName, final String targetAccountName)
	{
		// Both accounts must be listed by the writer; otherwise no task starts.
		if (hasAccount(accountName) && hasAccount(targetAccountName))
		{
			final AccountPairSyncTask task = new AccountPairSyncTask(this, accountName, targetAccountName);
			final ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(task); // background sync account pair
			executor.shutdown();
		}
	}
	
	public void registerReceiver()
	{
		// Repeated calls register only one receiver until unregisterReceiver clears it.
		if (syncReceiver == null)
		{
			final CalendarSyncManager$PollingServiceSyncChangesdBroadcastReceiver receiver = new CalendarSyncManager$PollingServiceSyncChangesdBroadcastReceiver(this);
			final IntentFilter statusFilter = new IntentFilter("app_actions.action.SYNC_CURRENT_STATUS_NOTIFICATION");
			// Only senders holding the configured permission are accepted, and the null handler
			// delivers broadcasts on the main thread.
			context.registerReceiver(receiver, statusFilter, AppConfig.getBroadcastPermission(context), null);
			syncReceiver = receiver;

			// Requested after registration so a status broadcast sent in reply reaches a
			// registered receiver.
			PollingService.requestSyncStatus(context);
		}
	}
	
	public void unregisterReceiver()
	{
		if (syncReceiver != null)
		{
			ReceiverUnregistrar.unregister(context, syncReceiver);
			syncReceiver = null;
		}
	}
	
	public List<NameValuePair> getNameValuePairs()
	{
		return store.getAccounts();
	}

}
