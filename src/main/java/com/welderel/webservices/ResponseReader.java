/*
 * Decodes tagged values: readTagged reads a short type id and hands the rest to readTypedValue.
 * Subclasses override readTypedValue for their own ids and delegate back here for strings, nulls
 * and unknown ids. readObject and readBody both start at readTagged, while readShort and
 * readHeader read the status.
 */
package com.welderel.webservices;

import com.welderel.utils.DebugLog;

import java.io.DataInput;
import java.io.IOException;

public class ResponseReader implements ResponseDecoder, ObjectReader {

    private static final String LOG_TAG = ResponseReader.class.getSimpleName();

    public Object readTypedValue(DataInput dataInput, int typeId) throws IOException {
        final Object result;
        switch (typeId) {
            case FieldTypes.STRING_TYPE: {
                result = dataInput.readUTF();
                break;
            }
            case FieldTypes.NULL_TYPE: {
                result = null;
                break;
            }
            default: {
                // An unknown id returns null and consumes no payload, so later reads start right
                // after the tag.
                result = null;
                DebugLog.logError(LOG_TAG, "Undefined Type " + typeId);
            }
        }
        return result;
    }

    @Override
    public Short readShort(DataInput dataInput) throws IOException {
        return dataInput.readShort();
    }

    @Override
    public Object readObject(DataInput dataInput) throws IOException {
        return readTagged(dataInput);
    }

    @Override
    public Short readHeader(DataInput dataInput) throws IOException {
        return readShort(dataInput);
    }

    @Override
    public Object readBody(DataInput dataInput) throws IOException {
        return readObject(dataInput);
    }

    public Object readTagged(DataInput dataInput) throws IOException {
        // The tag is a signed short, matching the writeShort used by RequestWriter.
        short typeId = dataInput.readShort();
        return readTypedValue(dataInput, typeId);
    }
}
