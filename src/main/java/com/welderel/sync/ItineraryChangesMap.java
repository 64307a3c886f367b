/*
 * Tracks one ChangesRecord per item of a single itinerary, keyed by item type and id.
 * applyItinerary first drops records for items no longer present and clears urgent on the rest,
 * then records each item updated more recently than its stored timestamp, marking it pending and
 * urgent. buildSummary condenses pending records into a SyncState, and resetPending clears them.
 * The map is created lazily and persisted through DataStreams with InnerItemKey keys and
 * ChangesRecord values.
 */
package com.welderel.sync;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.utils.DataStreams;
import com.welderel.utils.MapReader;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class ItineraryChangesMap implements Persistable, MapReader
{
	/**
	 * Null until a change is first recorded or internalize loads it.
	 */
	private TreeMap<InnerItemKey, ChangesRecord> changes = null;

	/**
	 * Returns the map it was given, or a new one when a change had to be recorded into a null map,
	 * so callers must keep the returned reference.
	 */
	private TreeMap<InnerItemKey, ChangesRecord> recordChange(TreeMap<InnerItemKey, ChangesRecord> map, ItineraryItem2 item, boolean includeAlerts)
	{
		String id = (item == null ? null : item.getId());
		if (id != null && shouldTrack(item.getLastModifier(), includeAlerts))
		{
			Date date = item.getLastUpdate();
			if (date != null)
			{
				InnerItemKey key = new InnerItemKey(item.getItemType(), id);
				ChangesRecord record = (map != null ? map.get(key) : null);
				long timestamp = date.getTime();
				// only a newer update than the recorded one counts as a change
				if (record == null || record.getTimestamp() < timestamp)
				{
					if (record == null)
					{
						record = new ChangesRecord();
					}

					record.setTimestamp(timestamp);
					record.markPending();
					record.incrementCount();
					// Secondary is recomputed from the item type (4) on every newer update.
					record.setSecondary(item.getItemType() == 4);

					if (map == null)
					{
						map = new TreeMap<InnerItemKey, ChangesRecord>();
					}

					map.put(key, record);
				}
			}
		}
		return map;
	}

	/**
	 * Only a non-null modifier other than "MOBILE" is tracked. When includeAlerts is true,
	 * "FLIGHT_ALERT" is also excluded. For example, "FLIGHT_ALERT" gives true with includeAlerts
	 * false and false with it true, while null or "MOBILE" always gives false.
	 */
	public static boolean shouldTrack(String iterCreator, boolean includeAlerts)
	{
		boolean result = true;
		if (iterCreator != null && !"MOBILE".equals(iterCreator))
		{
			if (!includeAlerts || !"FLIGHT_ALERT".equals(iterCreator))
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * itinerary must be non-null. Pruning runs only when records already exist.
	 */
	public void applyItinerary(Itinerary itinerary, boolean includeAlerts)
	{
		ItineraryInfo info = itinerary.getInfo();
		List<ItineraryItem2> items = itinerary.getItems();

		TreeMap<InnerItemKey, ChangesRecord> map = this.changes;
		if (map != null && !map.isEmpty())
		{
			// drop records of items no longer in the itinerary
			TreeSet<InnerItemKey> existing = new TreeSet<InnerItemKey>();
			if (info != null)
			{
				InnerItemKey key = new InnerItemKey(info.getItemType(), info.getId());
				existing.add(key);
			}

			if (items != null)
			{
				for (ItineraryItem2 item : items)
				{
					InnerItemKey key = new InnerItemKey(item.getItemType(), item.getId());
					existing.add(key);
				}
			}

			for (Iterator<Map.Entry<InnerItemKey, ChangesRecord>> it = map.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry<InnerItemKey, ChangesRecord> entry = it.next();
				if (!existing.contains(entry.getKey()))
				{
					it.remove();
				}
				else
				{
					ChangesRecord record = entry.getValue();
					if (record != null)
					{
						record.clearUrgent();
					}
				}
			}
		}

		// An unassigned itinerary keeps its info record, since info is still in the existing set,
		// but records no new change to it.
		if (info != null && !itinerary.isUnassigned())
		{
			map = recordChange(map, info, includeAlerts);
		}

		if (items != null)
		{
			for (ItineraryItem2 item : items)
			{
				map = recordChange(map, item, includeAlerts);
			}
		}

		// Stores the map only when recordChange had to create one.
		if (map != this.changes)
		{
			this.changes = map;
		}
	}

	/**
	 * Clears both pending and urgent on each pending record and returns whether any record was
	 * cleared.
	 */
	public boolean resetPending()
	{
		boolean updated = false;
		TreeMap<InnerItemKey, ChangesRecord> map = changes;
		if (map != null)
		{
			for (ChangesRecord r : map.values())
			{
				if (r == null || !r.isPending())
				{
					continue;
				}

				r.clearPending();
				updated = true;
			}
		}
		return updated;
	}

	public ChangesRecord readRecord(DataInput in) throws IOException
	{
		ChangesRecord r = new ChangesRecord();
		r.internalize(in);
		return r;
	}

	public TreeMap<InnerItemKey, ChangesRecord> createTreeMap()
	{
		return new TreeMap<InnerItemKey, ChangesRecord>();
	}

	/**
	 * Secondary pending records are not counted and only set forced when urgent. Every other
	 * pending record increments retries, and urgent ones also increment failures. The key becomes
	 * the first urgent record's key, or else the first counted record's key. For example, A
	 * pending and then B pending and urgent gives 2 retries, 1 failure and key B. Returns null
	 * when nothing is pending.
	 */
	public SyncState buildSummary()
	{
		SyncState summary = null;
		TreeMap<InnerItemKey, ChangesRecord> map = changes;
		if (map != null)
		{
			for (Map.Entry<InnerItemKey, ChangesRecord> entry : map.entrySet())
			{
				ChangesRecord record = entry.getValue();
				if (record == null || !record.isPending())
				{
					continue;
				}

				if (summary == null)
				{
					summary = new SyncState();
				}

				if (record.isSecondary())
				{
					if (record.isUrgent())
					{
						summary.setForced(true);
					}
					continue;
				}

				int nRetries = summary.incrementRetries();
				if (record.isUrgent())
				{
					int nFailures = summary.incrementFailures();
					if (nFailures == 1)
					{
						summary.setKey(entry.getKey());
					}
					continue;
				}

				if (nRetries == 1)
				{
					summary.setKey(entry.getKey());
				}
			}
		}
		return summary;
	}

	public boolean hasPending()
	{
		TreeMap<InnerItemKey, ChangesRecord> map = changes;
		if (map != null)
		{
			for (Map.Entry<InnerItemKey, ChangesRecord> entry : map.entrySet())
			{
				ChangesRecord record = entry.getValue();
				if (record != null && record.isPending())
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void externalize(DataOutput out) throws IOException
	{
		// Reading back goes through readMap, where readKey and readValue rebuild InnerItemKey and
		// ChangesRecord objects.
		DataStreams.writePersistableMap(out, changes);
	}

	@Override
	public Map createMap()
	{
		return createTreeMap();
	}

	public InnerItemKey readInnerKey(DataInput in) throws IOException
	{
		InnerItemKey k = new InnerItemKey();
		k.internalize(in);
		return k;
	}

	@Override
	public void internalize(DataInput in) throws IOException
	{
		// Replaces the map wholesale, passing this object as the MapReader; the cast relies on
		// createMap returning a TreeMap.
		changes = (TreeMap<InnerItemKey, ChangesRecord>) DataStreams.readMap(this, in, null);
	}

	@Override
	public Object readValue(DataInput in) throws IOException
	{
		return readRecord(in);
	}

	@Override
	public Object readKey(DataInput in) throws IOException
	{
		return readInnerKey(in);
	}
}
