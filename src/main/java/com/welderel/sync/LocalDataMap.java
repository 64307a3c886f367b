/*
 * Tracks locally stored items grouped by itinerary id, each group a LocalItineraryDataMap, and
 * reconciles them with server itineraries. recordItem files an item into its group.
 * syncItineraries and syncItem merge server data and mark itineraries missing from the server list
 * stale. purge then drops stale records, cancelling their notifications, and removes groups left
 * empty. Most methods return an int mask ORed from the inner map's results: 1 means an item was
 * recorded or reset, 4 means something was marked stale or removed, and 2 and 8 come from the
 * flight merge. The whole table persists through DataStreams as UTF itinerary ids, each paired
 * with its group's own serialized form.
 */
package com.welderel.sync;

import android.app.NotificationManager;
import android.content.Context;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.utils.DataStreams;
import com.welderel.utils.KeyValueWriter;
import com.welderel.utils.MapReader;
import com.welderel.utils.Persistable;
import com.welderel.utils.StringUtils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * while the Inner item map holds itinerary elements, this class holds one map seperated by itineraries.
 */
public final class LocalDataMap implements Persistable, KeyValueWriter, MapReader
{

    /**
     * Sorted by itinerary id. It stays null until the first recordItem or internalize, so every
     * reader checks for null before use.
     */
    private TreeMap<String, LocalItineraryDataMap> itineraries = null;

    /**
     * Only itineraries that already hold records are merged. An unknown or empty itinerary, or one
     * with a null id, yields 0.
     */
    private int checkItinerary(Itinerary data, TreeMap<String, LocalItineraryDataMap> map) {
        String itineraryId = data.getId();
        LocalItineraryDataMap items = itineraryId == null ? null : map.get(itineraryId);
        if (items != null && items.hasRecords()) {
            return items.mergeItinerary(data);
        }

        return 0;
    }

    /**
     * Marks every stored itinerary whose id is absent from list as stale, ORing in markStale's 4
     * bit. Ids present in list are left for checkItinerary.
     */
    private int collectRemoved(TreeMap<String, LocalItineraryDataMap> map, HashMap<String, Itinerary> list) {
        int changed = 0;
        for (Map.Entry<String, LocalItineraryDataMap> entry : map.entrySet()) {
            String itineraryId = entry.getKey();
            if (itineraryId != null && list.get(itineraryId) == null) {
                LocalItineraryDataMap data = entry.getValue();
                if (data != null) {
                    changed |= data.markStale();
                }
            }
        }

        return changed;
    }

    /**
     * Items with no itinerary id are not stored and give null. Otherwise the itinerary's group is
     * created on demand and the item goes in under its type and key, where putItem merges it into
     * any existing record for that key.
     */
    private LocalItemRecord recordItem(LocalItem item) {
        LocalItemRecord record = null;
        if (item != null) {
            String itineraryId = item.getItineraryId();
            if (itineraryId != null) {
                LocalItineraryDataMap data = null;
                TreeMap<String, LocalItineraryDataMap> map = itineraries;
                if (map == null) {
                    map = new TreeMap<>();
                    itineraries = map;
                } else {
                    data = map.get(itineraryId);
                }

                if (data == null) {
                    data = new LocalItineraryDataMap();
                    map.put(itineraryId, data);
                }

                InnerItemKey key = new InnerItemKey(item.getItemType(), item.getItemKey());
                record = data.putItem(key, item);
            }
        }

        return record;
    }

    /**
     * Deleted and hidden itineraries are left out of the index, so syncItineraries later treats
     * their stored data as removed. For duplicate ids the last one in the list wins.
     */
    private HashMap<String, Itinerary> indexByKey(List<Itinerary> itineraries) {
        HashMap<String, Itinerary> res = new HashMap<>();
        if (itineraries != null) {
            for (Itinerary current : itineraries) {
                if (current != null && !current.isDeleted() && !current.isHidden()) {
                    String itineraryId = current.getId();
                    if (itineraryId != null) {
                        res.put(itineraryId, current);
                    }
                }
            }
        }

        return res;
    }

    /**
     * Removes stale items and cancels their notifications; drops itineraries left without items.
     *
     * @param context the context
     * @return result mask
     */
    public int purge(Context context) {
        int changed = 0;
        TreeMap<String, LocalItineraryDataMap> map = itineraries;
        if (map != null && !map.isEmpty()) {
            Iterator<LocalItineraryDataMap> mit = map.values().iterator();
            while (mit.hasNext()) {
                LocalItineraryDataMap data = mit.next();
                if (data != null) {
                    // Each group first drops its own stale records. A group left with none is then
                    // removed from the table, adding 4 to the mask; null groups are skipped and
                    // kept.
                    changed |= data.purge(context);
                    if (!data.hasRecords()) {
                        mit.remove();
                        changed |= 4;
                    }
                }
            }

        }

        return changed;
    }

    /**
     * Returns 1 and resets the record, clearing its count and the item's pending changes, only
     * when the record still needs action. A missing record gives 0.
     */
    public int clearPending(ItineraryItemKey key) {
        int changed = 0;
        LocalItemRecord record = findRecord(key);
        if (record != null && record.needsAction()) {
            record.reset();
            changed = 1;
        }

        return changed;
    }

    /**
     * Records localItem, then applies the first itinerary in list whose id matches the item's. Any
     * stored item sets 1, whether or not an itinerary matched, and a match adds applyItinerary's
     * mask: a flight not newer than the server copy yields 1 | 2 = 3. An item that cannot be
     * stored gives 0 with state left reset.
     */
    public int syncItem(LocalItem localItem, List<Itinerary> list, ItemSyncState state) {
        int changed = 0;
        state.reset();
        LocalItemRecord record = recordItem(localItem);
        if (record != null) {
            // recordItem only returns a record for a non-null itinerary id, so in practice this
            // branch is taken when list is null.
            if (localItem.getItineraryId() == null || list == null) {
                changed |= 1;
            } else {
                boolean handled = false;
                for (Itinerary current : list) {
                    if (current != null && StringUtils.equalsNullSafe(localItem.getItineraryId(), current.getId())) {
                        changed |= 1;
                        int delta = LocalItineraryDataMap.applyItinerary(record, current, state);
                        changed |= delta;
                        handled = true;
                        break;
                    }
                }

                if (!handled) {
                    changed |= 1;
                }
            }
        }

        return changed;
    }

    /**
     * Does nothing and returns 0 when list is null or nothing is stored.
     */
    public int syncItineraries(List<Itinerary> list) {
        int changed = 0;
        TreeMap<String, LocalItineraryDataMap> map = itineraries;
        if (list != null && map != null && !map.isEmpty()) {
            if (list.size() > 0) {
                // Visible itineraries are indexed by id. Stored ones missing from the index are
                // marked stale first, then each visible itinerary is merged into its group.
                HashMap<String, Itinerary> data = indexByKey(list);
                changed = collectRemoved(map, data);
                for (Itinerary current : data.values()) {
                    if (current != null) {
                        changed |= checkItinerary(current, map);
                    }
                }
            } else {
                // An empty list means no itinerary remains, so every stored record is marked
                // stale.
                if (map != null && !map.isEmpty()) {
                    for (LocalItineraryDataMap records : map.values()) {
                        if (records != null) {
                            changed |= records.markStale();
                        }
                    }
                }
            }
        }

        return changed;
    }

    /**
     * Passes the same NotificationManager through every group, and a group obtains one from
     * context only when it first has something to cancel. The returned manager, possibly still
     * null, can be reused by the caller.
     */
    NotificationManager cancelNotifications(Context context, NotificationManager nm, boolean staleOnly) {
        TreeMap<String, LocalItineraryDataMap> map = itineraries;
        if (map != null && !map.isEmpty()) {
            for (LocalItineraryDataMap records : map.values()) {
                if (records != null) {
                    nm = records.cancelNotifications(context, nm, staleOnly);
                }
            }
        }

        return nm;
    }

    public boolean hasItineraries() {
        TreeMap<String, LocalItineraryDataMap> map = itineraries;
        return map != null && !map.isEmpty();
    }

    /**
     * Builds the inner key from the key's sequence and item id, which must line up with the item
     * type and item key that recordItem used. Gives null for a null key, an unknown itinerary or a
     * missing record.
     */
    public LocalItemRecord findRecord(ItineraryItemKey key) {
        TreeMap<String, LocalItineraryDataMap> map = itineraries;
        if (map != null && key != null && !map.isEmpty()) {
            String itineraryId = key.getItineraryId();
            if (itineraryId != null) {
                LocalItineraryDataMap records = map.get(itineraryId);
                if (records != null) {
                    InnerItemKey ikey = new InnerItemKey(key.getSequence(), key.getItemId());
                    return records.getRecord(ikey);
                }
            }
        }

        return null;
    }

    /**
     * Empties the table but keeps the map instance; a map never created stays null.
     */
    public void clear() {
        TreeMap<String, LocalItineraryDataMap> map = itineraries;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Resets every record in every group that needs action, and returns 1 if any did, 0 otherwise.
     */
    public int collectFlags() {
        int changed = 0;
        TreeMap<String, LocalItineraryDataMap> map = itineraries;
        if (map != null && !map.isEmpty()) {
            for (LocalItineraryDataMap records : map.values()) {
                if (records != null) {
                    changed |= records.collectPending();
                }
            }
        }

        return changed;
    }

    /**
     * Replaces the whole table. Entries come back through readKey and readValue below, which must
     * mirror writeKey and writeValue.
     */
    @Override
    public void internalize(DataInput in) throws IOException {
        itineraries = (TreeMap<String, LocalItineraryDataMap>) DataStreams.readMap(this, in, null);
    }

    @Override
    public void externalize(DataOutput out) throws IOException {
        DataStreams.writeMap(this, out, itineraries);
    }

    /**
     * Each value is a whole LocalItineraryDataMap read back by its own internalize.
     */
    @Override
    public Object readValue(DataInput in) throws IOException {
        return readMap(in);
    }

    @Override
    public Object readKey(DataInput in) throws IOException {
        return readString(in);
    }

    @Override
    public void writeValue(DataOutput out, Object value) throws IOException {
        writeMap(out, (LocalItineraryDataMap) value);
    }

    @Override
    public void writeKey(DataOutput out, Object key) throws IOException {
        writeString(out, (String) key);
    }

    public LocalItineraryDataMap readMap(DataInput in) throws IOException {
        LocalItineraryDataMap map = new LocalItineraryDataMap();
        map.internalize(in);
        return map;
    }

    public void writeMap(DataOutput out, LocalItineraryDataMap map) throws IOException {
        map.externalize(out);
    }

    public String readString(DataInput in) throws IOException {
        return in.readUTF();
    }

    /**
     * writeUTF writes a length-prefixed modified UTF-8 string and throws UTFDataFormatException if
     * the encoding exceeds 65535 bytes.
     */
    public void writeString(DataOutput out, String key) throws IOException {
        out.writeUTF(key);
    }

    public TreeMap<String, LocalItineraryDataMap> newMap() {
        return new TreeMap<>();
    }

    /**
     * Gives a fresh TreeMap keyed by itinerary id, the same map type the field holds.
     */
    @Override
    public Map createMap() {
        return newMap();
    }

}
