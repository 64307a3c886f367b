/*
 * Builds a request body in memory. The constructor writes a fixed header of short 1 and int 1, and
 * each writeValue appends a short type tag with its payload. toBytes copies out the whole buffer.
 */
package com.welderel.webservices;

import com.welderel.utils.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RequestWriter implements RequestEncoder {

    private static final String LOG_TAG = RequestWriter.class.getSimpleName();

    private DataOutputStream output;
    private ByteArrayOutputStream buffer;

    public RequestWriter() {
        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
        try {
            getOutput().writeShort(1);
            getOutput().writeInt(1);
        } catch (IOException e) {
            // Writing to an in-memory buffer does not normally fail, so the error is only logged.
            DebugLog.logErrorThrowable(LOG_TAG, "init error", e);
        }
    }

    @Override
    public void writeValue(Object value, int type) throws IOException {
        if (value == null) {
            // A null becomes a bare NULL tag, whatever type was requested.
            getOutput().writeShort(FieldTypes.NULL_TYPE);
        } else {
            switch (type) {
                case FieldTypes.STRING_TYPE:
                    getOutput().writeShort(FieldTypes.STRING_TYPE);
                    // writeUTF adds a two-byte length, so "Paris" takes 2 + 2 + 5 = 9 bytes, and
                    // text over 65535 encoded bytes throws.
                    getOutput().writeUTF((String) value);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported parameter type: " + type);
            }
        }
    }


    @Override
    public byte[] toBytes() {
        return buffer.toByteArray();
    }

    public DataOutputStream getOutput() {
        return output;
    }
}
