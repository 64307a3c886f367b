/*
 * Carries the outcome of a forecast request: an ok flag, an optional error message, an optional
 * WeatherCasterRecord and a timestamp in milliseconds. fromBytes fills a fresh instance from a
 * byte array through DataStreams.internalizeFrom. The layout is a presence byte and the record,
 * then the ok flag, the nullable message and the timestamp, in the order externalize writes them.
 */
package com.galletix.weather;

import com.welderel.utils.DataStreams;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class WeatherCasterResult implements Persistable {

    private boolean ok = true;
    private String errorMessage = null;
    private WeatherCasterRecord record;
    private long timestamp = 0;

    public static WeatherCasterResult fromBytes(byte[] bytes) throws IOException {
        WeatherCasterResult weatherCasterResult = new WeatherCasterResult();
        return DataStreams.internalizeFrom(bytes, weatherCasterResult);
    }


    /**
     * Restores the same values as the field initializers, so a reused instance looks freshly
     * built.
     */
    public final void reset() {
        this.record = null;
        this.ok = true;
        this.errorMessage = null;
        this.timestamp = 0;
    }

    public void setTimestamp(long millis) {
        this.timestamp = millis;
    }

    public final void setRecord(WeatherCasterRecord record) {
        this.record = record;
    }

    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public final WeatherCasterRecord getRecord() {
        return record;
    }

    public boolean isOk() {
        return ok;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Depends only on the message, not on the ok flag, so isOk can be true while hasError also
     * returns true.
     */
    public boolean hasError() {
        return errorMessage != null;
    }

    @Override
    public void externalize(DataOutput out) throws IOException {
        final WeatherCasterRecord record = this.record;
        if (record == null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            record.externalize(out);
        }
        out.writeBoolean(ok);
        DataStreams.writeNullableString(out, errorMessage);
        out.writeLong(timestamp);
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void internalize(DataInput in) throws IOException {
        final byte b = in.readByte();
        switch (b) {
        case 0:
            record = null;
            break;
        case 1:
            record = WeatherCasterRecord.read(in);
            break;
        default:
            // Any marker other than 0 or 1 means the bytes are not in this layout.
            throw new IOException("corrupt");
        }
        ok = in.readBoolean();
        errorMessage = DataStreams.readNullableString(in);
        timestamp = in.readLong();
    }
}
