/*
 * Base for polling task records whose payload is a PendingPushTaskContent. readData and writeData
 * hand payload handling to readContent and writeContent. Reading takes a presence flag first and
 * reads the content only when the flag is true; otherwise the payload comes back null.
 */
package com.welderel.polling;

import com.welderel.utils.DataStreams;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class PendingPushTaskRecord<ServiceLayer> extends PollingTaskRecord<PendingPushTaskContent, ServiceLayer> {
    public PendingPushTaskRecord(int recordId, String key) {
        super(recordId, key);
    }

    protected PendingPushTaskContent readContent(DataInput in) {
        // When the flag is false nothing more is consumed from the stream, and the payload is
        // null.
        boolean wrapped = DataStreams.readBoolean(in);
        PendingPushTaskContent val;

        if (wrapped) {
            val = new PendingPushTaskContent();
            val.internalize(in);
        } else {
            val = null;
        }

        return val;
    }

    protected void writeContent(DataOutput out, PendingPushTaskContent val) throws IOException {
        DataStreams.writeNullable(out, val);
    }

    @Override
    protected void writeData(DataOutput out, PendingPushTaskContent val) throws IOException {
        writeContent(out, val);
    }

    @Override
    protected PendingPushTaskContent readData(DataInput in) {
        return readContent(in);
    }
}
