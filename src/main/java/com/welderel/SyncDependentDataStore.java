/*
 * File-backed store of polling task records keyed by PollingTaskKey, handing
 * sync_dependent_data.bin and its other settings to the base store. Each record is written as a
 * type int followed by its own externalized data. It is read back by switching on that int, and
 * only the pending-push type is accepted. writeValue, readItem, createMap and loadFromFile forward
 * to the typed helpers.
 */
package com.welderel;

import com.galletix.utils.LruUtils;
import com.welderel.polling.PendingPushTaskContent;
import com.welderel.polling.PollingTaskDataMap;
import com.welderel.polling.PollingTaskKey;
import com.welderel.polling.PollingTaskMapSource;
import com.welderel.polling.PollingTaskRecord;
import com.welderel.polling.PollingTaskStore;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

final class SyncDependentDataStore extends
        PollingTaskStore<PollingService, LruUtils.SimpleLruCache<PollingTaskKey, PollingTaskRecord<?, PollingService>>,
                PollingTaskDataMap<PollingService, LruUtils.SimpleLruCache<PollingTaskKey, PollingTaskRecord<?, PollingService>>>>
        implements PollingTaskMapSource {

    /**
     * Type id that readRecord accepts; any other leading int is treated as a corrupt file.
     */
    private static final int RECORD_TYPE_PENDING_PUSH = 1;

    public SyncDependentDataStore() {
        super(2048, "sync_dependent_data.bin", 152381210, 1, true);
    }

    /**
     * Example: buildKey("a", "b", "c", 2) returns "a:b:c:2"; a null key throws
     * NullPointerException, while a null code or destination becomes the text null.
     */
    public static String buildKey(String key, String code, String destination, int idx) {
        return new StringBuilder(key).append(':').append(code).append(':').append(destination).append(':')
                .append(idx).toString();
    }

    @Override
    protected PollingTaskDataMap<PollingService, LruUtils.SimpleLruCache<PollingTaskKey, PollingTaskRecord<?, PollingService>>> createEmptyMap() {
        return new PollingTaskDataMap<PollingService, LruUtils.SimpleLruCache<PollingTaskKey, PollingTaskRecord<?, PollingService>>>(
                this);
    }

    public PollingTaskRecord<?, PollingService> readRecord(DataInput stream) throws IOException {
        // The leading int comes from writeRecord's getRecordId(). An unknown value throws
        // IOException rather than reading the rest of the stream with the wrong handler.
        int IO_buffer_size = stream.readInt();
        switch (IO_buffer_size) {
        case RECORD_TYPE_PENDING_PUSH:
            // The handler gets the type id read and null, then fills itself from the rest of the
            // stream.
            PollingTaskRecord<PendingPushTaskContent, PollingService> render_call = new PollingService$PendingPushTaskRecordHandler(
                    IO_buffer_size, null);
            render_call.internalize(stream);
            return render_call;
        default:
            throw new IOException("corrupt, unknown type: " + IO_buffer_size);
        }
    }

    public void writeRecord(DataOutput stream, PollingTaskRecord<?, PollingService> record)
            throws IOException {
        // the record type is written first so that readRecord() can pick the handler
        stream.writeInt(record.getRecordId());
        record.externalize(stream);
    }

    @Override
    public void writeValue(DataOutput stream, Object item) throws IOException {
        // Unchecked cast: an item that is not a PollingTaskRecord fails here with
        // ClassCastException.
        writeRecord(stream, (PollingTaskRecord) item);
    }

    public LruUtils.SimpleLruCache<PollingTaskKey, PollingTaskRecord<?, PollingService>> getMap() {
        // Each call builds a new, empty SimpleLruCache created with 40.
        return new LruUtils.SimpleLruCache<PollingTaskKey, PollingTaskRecord<?, PollingService>>(40);
    }

    @Override
    public Object readItem(DataInput stream) throws IOException {
        return readRecord(stream);
    }

    @Override
    public List loadFromFile() {
        // Returns a new empty list; nothing is read from the file here.
        return createRecordList();
    }

    public ArrayList<PollingTaskRecord<?, PollingService>> createRecordList() {
        return new ArrayList<PollingTaskRecord<?, PollingService>>();
    }

    @Override
    public LinkedHashMap createMap() {
        return getMap();
    }
}
