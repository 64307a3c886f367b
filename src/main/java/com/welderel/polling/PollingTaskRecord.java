/*
 * Base for a persisted polling task. The record id doubles as the key's kind, and the key name
 * comes from the constructor. Subclasses supply payload serialization through writeData and
 * readData, and handle runs the task against a service layer. externalize writes id, key presence
 * and name, timestamp, retry count, then payload, and internalize reads them in the same order.
 */
package com.welderel.polling;

import com.welderel.utils.Persistable;
import com.welderel.utils.DataStreams;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

public abstract class PollingTaskRecord<O, ServiceLayer> implements Persistable {
    private final int recordId;

    private PollingTaskKey key;
    private long timestamp;
    private int retryCount;
    private O payload;

    protected PollingTaskRecord(int recordId, String extendedKey) {
        this.recordId = recordId;
        this.key = new PollingTaskKey(recordId, extendedKey);
        this.timestamp = 0L;
        this.retryCount = 0;
        this.payload = null;
    }

    public final int getRecordId() {
        return this.recordId;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    protected abstract void writeData(DataOutput out, O val) throws IOException;

    public abstract boolean handle(ServiceLayer client) throws IOException, ParseException;

    public PollingTaskKey getKey() {
        return this.key;
    }

    protected abstract O readData(DataInput in);

    public void setPayload(O payload) {
        this.payload = payload;
    }

    public O getPayload() {
        return this.payload;
    }

    /**
     * Writes this object to the specified output stream.
     */
    @Override
    public void externalize(DataOutput out) throws IOException {
        O payload = this.payload;
        out.writeInt(this.recordId);

        PollingTaskKey key = this.key;

        // The key name is written only after a true presence marker, so a null key costs just the
        // marker.
        if (DataStreams.writeNullable(out, key)) {
            DataStreams.writeNullableString(out, key.getName());
        }

        out.writeLong(this.timestamp);
        out.writeInt(this.retryCount);
        this.writeData(out, payload);
    }

    /**
     * Initializes a newly created object from the content of the specified
     * input stream.
     */
    @Override
    public void internalize(DataInput in) throws IOException {
        // An instance reads only data whose leading id equals its own; any other id is reported as
        // corrupt, so a record of the matching id must be created before reading.
        if (in.readInt() != this.recordId) {
            throw new IOException("corrupt");
        }

        PollingTaskKey key;

        if (DataStreams.readBoolean(in)) {
            String name = DataStreams.readNullableString(in);
            // The key is rebuilt from this record's id and the stored name; no kind is read from
            // the stream.
            key = new PollingTaskKey(this.recordId, name);
        } else {
            key = null;
        }

        this.key = key;
        this.timestamp = in.readLong();
        this.retryCount = in.readInt();
        this.payload = this.readData(in);
    }
}
