/*
 * Keeps one ItineraryChangesMap tracker per itinerary id in a TreeMap. update indexes the incoming
 * itineraries, skipping null, deleted, expired and id-less ones. It drops trackers whose id is no
 * longer present, cancelling their notifications, and then applies each remaining itinerary to its
 * tracker, creating trackers as needed. Query methods clear pending flags or build per-itinerary
 * SyncState summaries. Persistence passes this object to DataStreams as key/value writer and map
 * reader, with UTF string keys and ItineraryChangesMap values.
 */
package com.welderel.sync;

import android.app.NotificationManager;
import android.content.Context;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.utils.DataStreams;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.KeyValueWriter;
import com.welderel.utils.MapReader;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChangesMap implements Persistable, KeyValueWriter, MapReader
{
	/**
	 * Null until update creates it or internalize loads it, so every reader checks for null first.
	 */
	private TreeMap<String, ItineraryChangesMap> itineraryMaps = null;

	/**
	 * Builds an id-to-itinerary lookup; a later itinerary with the same id replaces an earlier
	 * one. Null, deleted, expired or id-less itineraries are left out, so cancelRemoved drops
	 * their trackers.
	 */
	private HashMap<String, Itinerary> indexByKey(List<Itinerary> changed)
	{
		HashMap<String, Itinerary> map = new HashMap<String, Itinerary>();
		if (changed != null)
		{
			for (Itinerary itinerary : changed)
			{
				if (itinerary == null || itinerary.isDeleted() || itinerary.isExpired())
				{
					continue;
				}

				String id = itinerary.getId();
				if (id != null)
				{
					map.put(id, itinerary);
				}
			}
		}
		return map;
	}

	/**
	 * Removes each tracker whose id is missing from the new index and cancels the notification for
	 * that id first. The NotificationManager is fetched lazily, at most once, and only when
	 * something must be cancelled.
	 */
	private void cancelRemoved(Context context, TreeMap<String, ItineraryChangesMap> dstEntries,
			HashMap<String, Itinerary> entries)
	{
		NotificationManager notificationManager = null;
		for (Iterator<String> it = dstEntries.keySet().iterator(); it.hasNext();)
		{
			String key = it.next();
			Itinerary entry = entries.get(key);
			if (entry == null)
			{
				if (key != null)
				{
					if (notificationManager == null)
					{
						notificationManager = IntentUtils.getNotificationManager(context);
					}
					IntentUtils.cancelNotification(notificationManager, key, 3);
				}

				// Removing through the iterator keeps the key-set walk valid while entries are
				// deleted.
				it.remove();
			}
		}
	}

	private void applyItinerary(Itinerary itinerary, TreeMap<String, ItineraryChangesMap> dstEntries, boolean includeAlerts)
	{
		applyToEntry(itinerary, dstEntries, includeAlerts);
	}

	/**
	 * Gets or creates the tracker for the itinerary's id and lets it record item changes; an
	 * itinerary without an id is ignored.
	 */
	private void applyToEntry(Itinerary itinerary, TreeMap<String, ItineraryChangesMap> dstEntries, boolean includeAlerts)
	{
		String id = itinerary.getId();
		if (id != null)
		{
			ItineraryChangesMap dstMap = dstEntries.get(id);
			if (dstMap == null)
			{
				dstMap = new ItineraryChangesMap();
				dstEntries.put(id, dstMap);
			}
			dstMap.applyItinerary(itinerary, includeAlerts);
		}
	}

	/**
	 * Cancels notifications for every tracked id but keeps the trackers; clearAll is the call that
	 * forgets them.
	 */
	void cancelAllNotifications(Context context)
	{
		TreeMap<String, ItineraryChangesMap> dstEntries = itineraryMaps;
		if (dstEntries != null && !dstEntries.isEmpty())
		{
			NotificationManager notificationManager = null;
			for (String key : dstEntries.keySet())
			{
				if (key != null)
				{
					if (notificationManager == null)
					{
						notificationManager = IntentUtils.getNotificationManager(context);
					}
					IntentUtils.cancelNotification(notificationManager, key, 3);
				}
			}
		}
	}

	/**
	 * A null list leaves the trackers untouched. An empty list clears every tracker. A non-empty
	 * list prunes absent ids and then applies the remaining itineraries.
	 */
	void update(Context context, List<Itinerary> changes, boolean includeAlerts)
	{
		TreeMap<String, ItineraryChangesMap> dstEntries = itineraryMaps;
		if (dstEntries == null)
		{
			dstEntries = itineraryMaps = new TreeMap<String, ItineraryChangesMap>();
		}

		if (changes != null)
		{
			if (changes.size() > 0)
			{
				HashMap<String, Itinerary> entries = indexByKey(changes);
				// Trackers for ids absent from this batch are dropped before any itinerary is
				// applied.
				cancelRemoved(context, dstEntries, entries);
				for (Itinerary element : entries.values())
				{
					if (element != null)
					{
						applyItinerary(element, dstEntries, includeAlerts);
					}
				}
			}
			else
			{
				dstEntries.clear();
			}
		}
	}

	public void writeItinerary(DataOutput out, ItineraryChangesMap map) throws IOException
	{
		map.externalize(out);
	}

	@Override
	public void writeValue(DataOutput out, Object value) throws IOException
	{
		writeItinerary(out, (ItineraryChangesMap) value);
	}

	/**
	 * Keys are written as modified UTF-8 and read back by readKeyString. writeUTF throws a
	 * NullPointerException on a null key and a UTFDataFormatException above 65535 encoded bytes.
	 */
	public void writeKeyString(DataOutput out, String key) throws IOException
	{
		out.writeUTF(key);
	}

	/**
	 * Returns true only when at least one tracker was removed; notifications are left alone.
	 */
	public boolean clearAll()
	{
		TreeMap<String, ItineraryChangesMap> entries = itineraryMaps;
		if (entries != null && !entries.isEmpty())
		{
			entries.clear();
			return true;
		}
		return false;
	}

	/**
	 * True only if a tracker exists for id and had at least one pending record to clear.
	 */
	public boolean resetPending(String id)
	{
		if (id != null)
		{
			TreeMap<String, ItineraryChangesMap> entries = itineraryMaps;
			if (entries != null)
			{
				ItineraryChangesMap pm = entries.get(id);
				if (pm != null && pm.resetPending())
				{
					return true;
				}
			}
		}
		return false;
	}

	public ItineraryChangesMap readItinerary(DataInput in) throws IOException
	{
		ItineraryChangesMap v = new ItineraryChangesMap();
		v.internalize(in);
		return v;
	}

	/**
	 * Returns true when any tracker cleared at least one pending record.
	 */
	public boolean resetAllPending()
	{
		TreeMap<String, ItineraryChangesMap> entries = itineraryMaps;
		boolean result = false;
		if (entries != null)
		{
			// every map is reset, no early exit
			for (ItineraryChangesMap pm : entries.values())
			{
				if (pm != null && pm.resetPending())
				{
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * A null id, a missing map or an unknown id all answer false.
	 */
	public boolean hasActiveChanges(String id)
	{
		if (id != null)
		{
			TreeMap<String, ItineraryChangesMap> entries = itineraryMaps;
			if (entries != null)
			{
				ItineraryChangesMap pm = entries.get(id);
				if (pm != null)
				{
					return pm.hasPending();
				}
			}
		}
		return false;
	}

	/**
	 * Returns null rather than an empty list when no tracker has pending records. Each summary is
	 * labelled with its itinerary id, in ascending id order because the map is a TreeMap.
	 */
	public ArrayList<SyncState> collectChanges()
	{
		ArrayList<SyncState> changes = null;
		TreeMap<String, ItineraryChangesMap> entries = itineraryMaps;
		if (entries != null)
		{
			for (Map.Entry<String, ItineraryChangesMap> e : entries.entrySet())
			{
				ItineraryChangesMap pm = e.getValue();
				if (pm == null)
				{
					continue;
				}

				SyncState state = pm.buildSummary();
				if (state == null)
				{
					continue;
				}

				if (changes == null)
				{
					changes = new ArrayList<>();
				}

				state.setLabel(e.getKey());
				changes.add(state);
			}
		}
		return changes;
	}

	/**
	 * Builds each tracker's summary just to test its pending flag and stops at the first match;
	 * trackers with nothing pending give a null summary and are skipped.
	 */
	public boolean hasFlagged()
	{
		TreeMap<String, ItineraryChangesMap> entries = itineraryMaps;
		if (entries != null)
		{
			for (Map.Entry<String, ItineraryChangesMap> e : entries.entrySet())
			{
				ItineraryChangesMap pm = e.getValue();
				if (pm == null)
				{
					continue;
				}

				SyncState state = pm.buildSummary();
				if (state != null && state.isPending())
				{
					return true;
				}
			}
		}
		return false;
	}

	public TreeMap<String, ItineraryChangesMap> createTreeMap()
	{
		return new TreeMap<String, ItineraryChangesMap>();
	}

	@Override
	public void externalize(DataOutput out) throws IOException
	{
		// Passes this object as the writer, so each entry goes out through writeKey and
		// writeValue.
		DataStreams.writeMap(this, out, itineraryMaps);
	}

	@Override
	public Map createMap()
	{
		return createTreeMap();
	}

	public String readKeyString(DataInput in) throws IOException
	{
		return in.readUTF();
	}

	@Override
	public void internalize(DataInput in) throws IOException
	{
		// Replaces the whole map, passing this object as the MapReader; the cast relies on
		// createMap yielding a TreeMap.
		itineraryMaps = (TreeMap<String, ItineraryChangesMap>) DataStreams.readMap(this, in, null);
	}

	@Override
	public Object readValue(DataInput in) throws IOException
	{
		return readItinerary(in);
	}

	@Override
	public void writeKey(DataOutput out, Object key) throws IOException
	{
		writeKeyString(out, (String) key);
	}

	@Override
	public Object readKey(DataInput in) throws IOException
	{
		return readKeyString(in);
	}
}
