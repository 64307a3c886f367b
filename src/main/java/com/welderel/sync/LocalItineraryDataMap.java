/*
 * Holds one itinerary's local items as records keyed by item type and item key, and merges server
 * data into them. mergeItinerary matches each record against the itinerary's info and items and
 * marks unmatched records stale. For flights (type 2) it compares the local expiry with the
 * server's last update: a newer local flight is copied onto the server FlightType, otherwise the
 * record is marked deleted. applyItinerary does the same match for one record and fills an
 * ItemSyncState, and purge later removes stale records and cancels their notifications. Masks: 1
 * tag set or record reset, 2 local not newer, 4 stale or removed, 8 local data applied.
 */
package com.welderel.sync;

import android.app.NotificationManager;
import android.content.Context;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryLabels;
import com.galletix.schemas.itinerary.FlightStatusImpl;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.push.item.CurrentItemFlight;
import com.welderel.utils.DataStreams;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.MapReader;
import com.welderel.utils.Persistable;
import com.welderel.utils.StringUtils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Inner table of one itinerary's local items, keyed by item type and item key.
 */
public final class LocalItineraryDataMap implements Persistable, MapReader
{
    /**
     * Null until the first putItem or internalize; every method checks before use.
     */
    private TreeMap<InnerItemKey, LocalItemRecord> records = null;

    /**
     * Only value is tested, so any non-null value, empty or not, overwrites the target; current is
     * not consulted.
     */
    private static final boolean hasText(String value, String current) {
        return value != null;
    }

    /**
     * Returns a Date only for a positive variant that differs from other's time; null means leave
     * the target as is. Example: variant 6000 against other at 5000 gives Date(6000), while
     * variant 5000 gives null, as does 0 or any negative value.
     */
    private static final Date pickDate(Long variant, Date other) {
        Date result = null;
        if (variant != null) {
            long lv = variant.longValue();
            if (lv > 0) {
                if (other == null) {
                    result = new Date(lv);
                } else {
                    long ov = other.getTime();
                    if (lv != ov) {
                        result = new Date(lv);
                    }
                }
            }

        }

        return result;
    }

    /**
     * Copies the local flight's values onto the server flight field by field. It skips null
     * strings, null or non-positive times, and times equal to those already set. Always returns 8,
     * which lies outside isChanged's mask of 7, so a merge that applies local data does not change
     * the record's flags.
     */
    private static int applyFlight(CurrentItemFlight flight, FlightType target) {
        Long expiry = flight.getExpiry();
        // The expiry is copied whenever it is positive, without comparing it to the target's
        // current expiry.
        if (expiry != null) {
            long ms = expiry.longValue();
            if (ms > 0) {
                target.setExpiry(new Date(ms));
            }
        }

        Date updated = pickDate(flight.getDepartureEstimated(), target.getLastUpdate2());
        if (updated != null) {
            target.setLastUpdate2(updated);
        }

        Date created = pickDate(flight.getDepartureActual(), target.getCreationDate());
        if (created != null) {
            target.setCreationDate(created);
        }

        String pnr = flight.getDeparturePreviousGate();
        if (hasText(pnr, target.getPnr2())) {
            target.setPnr3(pnr);
        }

        String flightNumber = flight.getDeparturePreviousTerminal();
        if (hasText(flightNumber, target.getFlightNumber())) {
            target.setFlightNumber(flightNumber);
        }

        Date startTime = pickDate(flight.getArrivalEstimated(), target.getStartTime());
        if (startTime != null) {
            target.setStartTime(startTime);
        }

        Date endTime = pickDate(flight.getArrivalActual(), target.getEndTime());
        if (endTime != null) {
            target.setEndTime(endTime);
        }

        String creator2 = flight.getArrivalPreviousGate();
        if (hasText(creator2, target.getCreator2())) {
            target.setCreator2(creator2);
        }

        String statusSnippet = flight.getBaggageClaim();
        if (hasText(statusSnippet, target.getStatus())) {
            target.setStatus(statusSnippet);
        }

        // Status labels are rebuilt as new objects whenever the local flight has them; the
        // target's existing labels are not compared.
        ItineraryLabels departureStatus = copyStatus(flight.getDepartureStatus(), target.getDepartureStatus());
        if (departureStatus != null) {
            target.setDepartureStatus(departureStatus);
        }

        String firstLegStatus = flight.getArrivalGate();
        if (hasText(firstLegStatus, target.getFirstLegStatus())) {
            target.setFirstLegAlias(firstLegStatus);
        }

        String firstLegAlias = flight.getArrivalTerminal();
        if (hasText(firstLegAlias, target.getFirstLegAlias())) {
            target.setFirstLegAlias(firstLegAlias);
        }

        String firstLegOrigin = flight.getDepartureGate();
        if (hasText(firstLegOrigin, target.getFirstLegOrigin())) {
            target.setFirstLegCreator(firstLegOrigin);
        }

        String firstLegCode = flight.getDepartureTerminal();
        if (hasText(firstLegCode, target.getFirstLegCode())) {
            target.setFirstLegCode(firstLegCode);
        }

        ItineraryLabels arrivalStatus = copyStatus(flight.getArrivalStatus(), target.getArrivalStatus());
        if (arrivalStatus != null) {
            target.setArrivalStatus(arrivalStatus);
        }

        Date firstLegStart = pickDate(flight.getDepartureScheduled(), target.getFirstLegStart());
        if (firstLegStart != null) {
            target.setFirstLegStart(firstLegStart);
        }

        Date firstLegEnd = pickDate(flight.getArrivalScheduled(), target.getFirstLegEnd());
        if (firstLegEnd != null) {
            target.setFirstLegEnd(firstLegEnd);
        }

        String notes2 = flight.getPreviousArrivalTerminal();
        if (hasText(notes2, target.getNotes2())) {
            target.setNotes2(notes2);
        }

        String confirmationNumber2 = flight.getText();
        if (hasText(confirmationNumber2, target.getConfirmationNumber2())) {
            target.setConfirmationNumber2(confirmationNumber2);
        }

        return 8;
    }

    /**
     * Builds a new FlightStatusImpl from data's title, subtitle and description. target is unused,
     * and null data gives null.
     */
    private static final ItineraryLabels copyStatus(ItineraryLabels data, ItineraryLabels target) {
        ItineraryLabels result = null;
        if (data != null) {
            FlightStatusImpl instance = new FlightStatusImpl();
            instance.setStatusCode(data.getTitle());
            instance.setStatusColor(data.getSubtitle());
            instance.setStatusText(data.getDescription());
            result = instance;
        }

        return result;
    }

    /**
     * True only when both values are present and version is strictly later. Example: 2000 against
     * 1000 is true, while 1000 against 1000 is false.
     */
    private static final boolean isAfter(Long version, Date lastUpdate) {
        return version != null && lastUpdate != null && version > lastUpdate.getTime();
    }

    /* result mask: bit 1 = local item is not newer, bit 2 = removed */
    public static final boolean isChanged(int mask) {
        // Only the low three bits count, so a mask of 8 alone is not a change.
        return (mask & 7) != 0;
    }

    public static final boolean isUpdated(int mask) {
        return (mask & 2) != 0;
    }

    public static final boolean isRemovedFlag(int mask) {
        return (mask & 4) != 0;
    }

    /**
     * Handles only flight items (type 2) that are a CurrentItemFlight, paired with a server
     * FlightType; the local expiry serves as the item's version. Newer local data gives
     * applyFlight's 8, otherwise 2; any other case gives 0.
     */
    private static int applyChange(LocalItem item, ItineraryItem2 data, int key) {
        // item and data come from the same itinerary: the table is per itinerary
        if (item != null && data != null) {
            switch (key) {
                case 2:
                    CurrentItemFlight flight = item.asType(CurrentItemFlight.class);
                    if (flight != null && data instanceof FlightType) {
                        FlightType serverFlight = (FlightType) data;
                        Long flightVersion = flight.getExpiry();
                        return isAfter(flightVersion, data.getLastUpdate())
                                ? applyFlight(flight, serverFlight)
                                : 2;
                    }
                    break;
            }
        }

        return 0;
    }

    /**
     * Only type 2 counts as a segment, so no other item type is merged.
     */
    private static boolean isSegmentType(int type) {
        return type == 2;
    }

    private static int applyRecordChange(LocalItemRecord record, ItineraryItem2 data) {
        return applyRecord(record, data);
    }

    /**
     * Gives the item a tag built from the server flight, with count 4, only when it has none yet,
     * and returns 1 when one is set. From then on getNotificationId returns 4, so hasNotification
     * is true.
     */
    private static int copyFlightCode(CurrentItemFlight item, FlightType data) {
        int changed = 0;
        String current = item.getNotificationTag();
        if (current == null) {
            String firstLegToken = SyncUtils.buildItineraryKey(data);
            if (firstLegToken != null) {
                item.setNotification(firstLegToken, 4);
                changed = 1;
            }
        }

        return changed;
    }

    /**
     * Works like applyChange, but also assigns a missing tag and stores the record, the server
     * flight and whether the item now has a notification in state. Example: an untagged local
     * flight not newer than the server gets a tag (1) and 2, giving 3, and state is marked active.
     */
    private static int applyFlightSegment(LocalItemRecord record, LocalItem item, ItineraryItem2 data, int key, ItemSyncState state) {
        int changed = 0;
        if (item != null && data != null) {
                switch (key) {
                    case 2:
                        CurrentItemFlight flight = item.asType(CurrentItemFlight.class);
                        if (flight != null && data instanceof FlightType) {
                            FlightType serverFlight = (FlightType) data;
                            boolean active;
                            int delta = copyFlightCode(flight, serverFlight);
                            changed |= delta;
                            Long flightVersion = flight.getExpiry();
                            if (isAfter(flightVersion, data.getLastUpdate())) {
                                delta = applyFlight(flight, serverFlight);
                                changed |= delta;
                            } else {
                                changed |= 2;
                            }

                            // state is only filled for a matching flight; every other path leaves
                            // it as the caller reset it.
                            state.setRecord(record);
                            state.setItem(serverFlight);
                            active = item.getNotificationId() != 0;
                            state.setActive(active);
                        }
                        break;
                }
        }
        return changed;
    }

    /**
     * A segment matches when its type equals the item's, that type is 2, and its id equals the
     * item key; item must not be null. state is reset on every call, so a call that does not match
     * clears what an earlier call set.
     */
    private static int applySegment(LocalItemRecord record, LocalItem item, ItineraryItem2 data, ItemSyncState state) {
        int changed = 0;
        state.reset();
        if (data != null) {
            int key = data.getItemType();
            if (item.getItemType() == key && isSegmentType(key) && StringUtils.equalsNullSafe(item.getItemKey(), data.getId())) {
                changed = applyFlightSegment(record, item, data, key, state);
            }
        }

        return changed;
    }

    /**
     * Tries the itinerary's info first, then each item in order, and stops at the first segment
     * that returns a nonzero mask. state then describes that segment, or stays reset if none
     * matched. Returns 0 when the record's item belongs to another itinerary.
     */
    public static int applyItinerary(LocalItemRecord record, Itinerary itinerary, ItemSyncState state) {
        String itineraryId = itinerary == null ? null : itinerary.getId();
        int changed = 0;
        state.reset();
        if (itineraryId != null && record != null) {
            LocalItem item = record.getItem();
            if (item != null && StringUtils.equalsNullSafe(item.getItineraryId(), itineraryId)) {
                ItineraryInfo itineraryInfo = itinerary.getInfo();
                changed = applySegment(record, item, itineraryInfo, state);
                if (changed == 0) {
                    List<ItineraryItem2> items = itinerary.getItems();
                    if (items != null) {
                        for (ItineraryItem2 current : items) {
                            changed = applySegment(record, item, current, state);
                            if (changed != 0) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        return changed;
    }

    /**
     * Deleted or stale records are skipped, so a record marked deleted by one merge is not merged
     * again until putItem clears its flags.
     */
    private static int applyRecord(LocalItemRecord record, ItineraryItem2 data) {
        int changed = 0;
        if (record != null && data != null) {
            int key = data.getItemType();
            if (isSegmentType(key) && record.isLive()) {
                changed = applyChange(record.getItem(), data, key);
            }
        }

        return changed;
    }

    /**
     * Removes stale items and cancels their notifications.
     *
     * @param context the context
     * @return result mask
     */
    @SuppressWarnings("unchecked")
    public int purge(Context context) {
        int changed = 0;
        TreeMap<InnerItemKey, LocalItemRecord> map = records;
        if (map != null && !map.isEmpty()) {
            // The manager is fetched at most once per call, and only when a stale item actually
            // has a notification.
            NotificationManager nm = null;
            Iterator<LocalItemRecord> mit = map.values().iterator();
            while (mit.hasNext()) {
                LocalItemRecord record = mit.next();
                // Records only marked deleted are kept; only stale ones, which also carry the
                // deleted bit, are removed.
                if (record != null && record.isStale()) {
                    LocalItem item = record.getItem();
                    if (item != null && item.hasNotification()) {
                        if (nm == null) {
                            nm = IntentUtils.getNotificationManager(context);
                        }
                        item.cancelNotification(nm);
                    }

                    // Removing through the iterator keeps the TreeMap iteration valid.
                    mit.remove();
                    changed |= 4;
                }
            }

        }

        return changed;
    }

    @SuppressWarnings("unchecked")
    public int mergeItinerary(Itinerary itinerary) {
        String itineraryId = itinerary == null ? null : itinerary.getId();
        int changed = 0;
        if (itineraryId != null) {
            ItineraryInfo itineraryInfo = itinerary.getInfo();
            List<ItineraryItem2> items = itinerary.getItems();
            TreeMap<InnerItemKey, LocalItemRecord> map = records;
            if (map != null && !map.isEmpty()) {
                // Server segments are indexed by the same type-and-id key the records use. For a
                // duplicate key, a later item replaces the info and any earlier item.
                TreeMap<InnerItemKey, ItineraryItem2> segmentMap = new TreeMap<>();
                if (itineraryInfo != null) {
                    InnerItemKey key = new InnerItemKey(itineraryInfo.getItemType(), itineraryInfo.getId());
                    segmentMap.put(key, itineraryInfo);
                }

                if (items != null) {
                    for (ItineraryItem2 current : items) {
                        InnerItemKey key = new InnerItemKey(current.getItemType(), current.getId());
                        segmentMap.put(key, current);
                    }
                }

                for (Map.Entry<InnerItemKey, LocalItemRecord> entry : map.entrySet()) {
                    InnerItemKey current = entry.getKey();
                    ItineraryItem2 otherData = segmentMap.get(current);
                    LocalItemRecord record = entry.getValue();
                    // A record with no server counterpart is marked stale and left for purge to
                    // remove; 4 is added even if the record was already stale.
                    if (otherData == null) {
                        changed |= 4;
                        if (record != null) {
                            record.setStale();
                        }
                    } else {
                        // A delta with bit 4 marks the record stale and one with bit 2 marks it
                        // deleted. An 8 from applied local data is outside isChanged's mask and
                        // leaves the flags alone.
                        int delta = applyRecordChange(record, otherData);
                        changed |= delta;
                        if (isChanged(delta) && record != null) {
                            if (isRemovedFlag(delta)) {
                                record.setStale();
                            }
                            if (isUpdated(delta)) {
                                record.setDeleted();
                            }
                        }
                    }
                }
            }
        }

        return changed;
    }

    /**
     * Unlike purge, this cancels notifications without removing records; with staleOnly false,
     * every record with a notification is cancelled. The manager is fetched from context lazily
     * and returned for reuse.
     */
    NotificationManager cancelNotifications(Context context, NotificationManager nm, boolean staleOnly) {
        TreeMap<InnerItemKey, LocalItemRecord> map = records;
        if (map != null && !map.isEmpty()) {
            for (LocalItemRecord record : map.values()) {
                if (record != null && ((!staleOnly) || (record.isStale()))) {
                    LocalItem item = record.getItem();
                    if (item != null) {
                        int badge = item.getNotificationId();
                        if (badge != 0) {
                            String notStr = item.getNotificationTag();
                            if (nm == null) {
                                nm = IntentUtils.getNotificationManager(context);
                            }

                            IntentUtils.cancelNotification(nm, notStr, badge);
                        }
                    }
                }
            }
        }

        return nm;
    }

    public final LocalItemRecord getRecord(InnerItemKey key)
    {
        TreeMap<InnerItemKey, LocalItemRecord> map = records;
        return lookup(key, map);
    }

    /**
     * Returns null for a null key, a missing map or a missing entry.
     */
    private final LocalItemRecord lookup(InnerItemKey key, TreeMap<InnerItemKey, LocalItemRecord> map)
    {
        if (map != null && key != null)
        {
            LocalItemRecord res = map.get(key);
            if (res != null)
            {
                return res;
            }
        }

        return null;
    }

    /**
     * A new key gets a fresh record with count 1. For an existing key, the new item first inherits
     * the old item's notification if it has none, then replaces it; the record loses its deleted
     * and stale bits, stops being fresh, and its count rises, so a second put makes count 2. A
     * null key or item gives null and stores nothing.
     */
    @SuppressWarnings("unchecked")
    public final LocalItemRecord putItem(InnerItemKey key, LocalItem item) {
        LocalItemRecord record = null;
        if (key != null && item != null) {
            TreeMap<InnerItemKey, LocalItemRecord> map = records;
            if (map == null) {
                map = new TreeMap<>();
                records = map;
            } else {
                record = map.get(key);
            }

            if (record == null)
            {
                record = new LocalItemRecord();
                record.setItem(item);
                map.put(key, record);
            }
            else
            {
                item.mergeFrom(record.getItem());
                record.setItem(item);
                record.clearFlags();
                record.setFresh(false);
            }

            record.increment();
        }

        return record;
    }

    public boolean hasRecords() {
        TreeMap<InnerItemKey, LocalItemRecord> map = records;
        return map != null && !map.isEmpty();
    }

    /**
     * Marks every record not already stale and returns 4 only if at least one changed, so a repeat
     * call gives 0.
     */
    public int markStale() {
        int changed = 0;
        TreeMap<InnerItemKey, LocalItemRecord> map = records;
        if (map != null && !map.isEmpty()) {
            for (LocalItemRecord record : map.values()) {
                if (record != null && !record.isStale()) {
                    record.setStale();
                    changed |= 4;
                }
            }
        }

        return changed;
    }

    /**
     * Resets each record that needs action, clearing its count and the item's pending changes, and
     * returns 1 if any did.
     */
    public int collectPending() {
        int changed = 0;
        TreeMap<InnerItemKey, LocalItemRecord> map = records;
        if (map != null && !map.isEmpty()) {
            for (LocalItemRecord record : map.values()) {
                if (record != null && record.needsAction()) {
                    record.reset();
                    changed |= 1;
                }
            }
        }

        return changed;
    }

    @Override
    public void internalize(DataInput in) throws IOException
    {
        // Replaces all records. Keys and records are read back through readItemKey and readRecord.
        records = (TreeMap<InnerItemKey, LocalItemRecord>) DataStreams.readMap(this, in, null);
    }

    @Override
    public void externalize(DataOutput out) throws IOException
    {
        // Each key and record writes itself, matching readItemKey and readRecord on the way back in.
        DataStreams.writePersistableMap(out, records);
    }

    @Override
    public Object readValue(DataInput in) throws IOException {
        return readRecord(in);
    }

    @Override
    public Object readKey(DataInput in) throws IOException {
        return readItemKey(in);
    }

    /**
     * The key reads its own fields, matching how each key writes itself in externalize.
     */
    public InnerItemKey readItemKey(DataInput in) throws IOException
    {
        InnerItemKey key = new InnerItemKey();
        key.internalize(in);
        return key;
    }

    public LocalItemRecord readRecord(DataInput in) throws IOException
    {
        LocalItemRecord data = new LocalItemRecord();
        data.internalize(in);
        return data;
    }

    /**
     * Gives a fresh TreeMap ordered by InnerItemKey, the same map type that records holds.
     */
    public TreeMap<InnerItemKey, LocalItemRecord> newMap() {
        return new TreeMap<>();
    }

    @Override
    public Map createMap() {
        return newMap();
    }

}
