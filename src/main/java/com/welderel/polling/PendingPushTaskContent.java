/*
 * Holds one name/value pair of strings, either of which may be null. externalize writes name then
 * value as nullable strings, and internalize reads them back in that same order. The no-argument
 * constructor leaves both null, ready for internalize to fill in.
 */
package com.welderel.polling;

import com.welderel.utils.Persistable;
import com.welderel.utils.DataStreams;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class PendingPushTaskContent implements Persistable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public PendingPushTaskContent() {
        this(null, null);
    }

    public PendingPushTaskContent(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public void externalize(DataOutput out) throws IOException {
        DataStreams.writeNullableString(out, this.name);
        DataStreams.writeNullableString(out, this.value);
    }


    @Override
    public void internalize(DataInput in) {
        this.name = DataStreams.readNullableString(in);
        this.value = DataStreams.readNullableString(in);
    }
}
