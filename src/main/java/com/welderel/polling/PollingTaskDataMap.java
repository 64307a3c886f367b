/*
 * Holds the persisted polling task records, keyed by PollingTaskKey, together with a flags int of
 * which only bit 0 is used and a current interval kept between fixed minimum and maximum bounds.
 * The supplied PollingTaskMapSource creates the record map and reads and writes the record list.
 * The map is created lazily on the first addRecord or on a load that finds a list. The serialized
 * form is flags, then interval, then the record collection, and the interval is clamped again when
 * loaded.
 */
package com.welderel.polling;

import com.welderel.utils.Persistable;
import com.welderel.utils.DataStreams;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Container class for polling-related data that needs to be persisted between application runs.
 */
public class PollingTaskDataMap<ServiceLayer, M extends LinkedHashMap<PollingTaskKey, PollingTaskRecord<?, ServiceLayer>>> implements Persistable {
    /**
     * Must be non-null; it supplies new maps and acts as reader and writer for the records.
     */
    private final PollingTaskMapSource<ServiceLayer, M> store;

    private final long minInterval;
    private final long maxInterval;

    private int flags;
    private long currentInterval;
    /**
     * Stays null until the first add or a load that finds a list; a LinkedHashMap keeps records in
     * insertion order.
     */
    private M records;

    public PollingTaskDataMap(PollingTaskMapSource<ServiceLayer, M> store) {
        this(store, 15000L, 43200000L);
    }

    public PollingTaskDataMap(PollingTaskMapSource<ServiceLayer, M> store, long minInterval, long maxInterval) {
        if (store == null) {
            throw new IllegalArgumentException();
        }

        this.store = store;

        // Example: minInterval 1000 and maxInterval 5000 become 15000 and 7200000; the defaults
        // give 15000 and 43200000.
        minInterval = DataStreams.clampLong(15000L, minInterval, 86400000L);
        // The maximum is never below the minimum or below 7200000, and never above 86400000.
        maxInterval = DataStreams.clampLong(Math.max(minInterval, 7200000L), maxInterval, 86400000L);

        this.minInterval = minInterval;
        this.maxInterval = maxInterval;

        this.currentInterval = minInterval;
        this.flags = 0;
        this.records = null;
    }

    private long clampInterval(long value) {
        return DataStreams.clampLong(this.minInterval, value, this.maxInterval);
    }

    /**
     * Returns true if value was changed.
     */
    private boolean resetInterval() {
        return this.setInterval(this.minInterval);
    }

    /**
     * Returns true if any state was changed.
     */
    private boolean resetState() {
        boolean ret = false;

        if (this.flags != 0) {
            this.flags = 0;
            ret = true;
        }

        if (this.currentInterval != this.minInterval) {
            this.currentInterval = this.minInterval;
            ret = true;
        }

        // clearRecords is evaluated first, so records are emptied even when flags or interval
        // already changed. The map object is emptied, not dropped.
        return this.clearRecords() || ret;
    }

    /**
     * Returns true if any existing records were cleared.
     */
    private boolean clearRecords() {
        M records = this.records;
        boolean ret = records != null && !records.isEmpty();

        if (ret) {
            records.clear();
        }

        return ret;
    }

    public void addRecord(PollingTaskRecord<?, ServiceLayer> record) {
        if (record != null) {
            M records = this.records;

            if (records == null) {
                this.records = records = this.store.createMap();
            }

            // A record with an existing key replaces the earlier one; LinkedHashMap keeps that
            // key's original position.
            records.put(record.getKey(), record);
        }
    }

    public final boolean hasFlag() {
        return DataStreams.isBitSet(this.flags, 0);
    }

    public boolean setInterval(long value) {
        boolean ret = false;
        // With the default bounds, setInterval(1000) stores 15000 and setInterval(10^9) stores
        // 43200000.
        value = DataStreams.clampLong(this.minInterval, value, this.maxInterval);

        if (this.currentInterval != value) {
            this.currentInterval = value;
            ret = true;
        }

        return ret;
    }

    /**
     * Returns:
     * - true if records were removed and/or the interval was reset
     * - false if no records were found or they couldn't be removed
     */
    public boolean removeRecord(PollingTaskKey key) {
        boolean ret = false;
        M records = this.records;
        boolean isEmpty = records == null || records.isEmpty();

        if (!isEmpty) {
            int count = records.size();

            // The size check also catches a key that was mapped to a null value, where remove
            // returns null.
            if (records.remove(key) != null || count != records.size()) {
                ret = true;
            }

            isEmpty = records.isEmpty();
        }

        // Once the map is empty, whether after this removal or already before it, the interval
        // returns to the minimum. Example: a missing key with interval 60000 still returns true.
        if (isEmpty && this.resetInterval()) {
            ret = true;
        }

        return ret;
    }

    /**
     * Copies the records into the destination map and resets the state.
     * Returns true if any state was changed.
     */
    boolean copyRecordsTo(LinkedHashMap<PollingTaskKey, PollingTaskRecord<?, ServiceLayer>> dst) {
        M records = null;

        if (dst != null) {
            records = this.records;

            if (records != null) {
                dst.putAll(records);
            }
        }

        // resetState runs even when dst is null, so the records are then emptied without being
        // copied. dst receives the same record objects.
        return this.resetState();
    }

    public final boolean setFlag(boolean newValue) {
        boolean ret = false;
        boolean oldValue = this.hasFlag();

        if (newValue != oldValue) {
            this.flags = DataStreams.setBit(this.flags, 0, newValue);
            ret = true;
        }

        return ret;
    }

    public boolean isEmpty() {
        M records = this.records;
        return records == null || records.isEmpty();
    }

    boolean resetAndReport() {
        return this.resetState();
    }

    /**
     * Writes this object to the specified output stream.
     */
    @Override
    public void externalize(DataOutput out) throws IOException {
        // Field order here must match internalize: flags int, interval long, then the records.
        out.writeInt(this.flags);
        out.writeLong(this.currentInterval);
        M records = this.records;
        // When no map exists yet, null is passed in place of the collection.
        DataStreams.writeCollection(this.store, out, records != null ? records.values() : null);
    }

    /**
     * Initializes a newly created object from the content of the specified
     * input stream.
     */
    @Override
    public void internalize(DataInput in) throws IOException {
        this.flags = in.readInt();
        // The value is clamped to this instance's bounds, so an interval saved under other bounds
        // is pulled into range.
        this.currentInterval = this.clampInterval(in.readLong());
        ArrayList<PollingTaskRecord<?, ServiceLayer>> list = DataStreams.readListLimited(this.store, in, null, -1);

        M map = null;

        // A null list leaves records null. Null entries are skipped, and for duplicate keys the
        // later record wins.
        if (list != null) {
            map = this.store.createMap();

            for (PollingTaskRecord<?, ServiceLayer> r : list) {
                if (r != null) {
                    map.put(r.getKey(), r);
                }
            }
        }

        this.records = map;
    }

}
