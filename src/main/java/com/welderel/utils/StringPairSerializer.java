/*
 * Serializes a Pair of two nullable strings to a DataOutput and reads it back, and supplies a new
 * ArrayList whenever a list is requested.
 */
package com.welderel.utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StringPairSerializer extends Serializer {

    /**
     * Reads first, then second, the same order writePair writes them. Changing one order without
     * the other swaps the fields.
     */
    public Pair<String, String> readPair(DataInput in) {
        String first = DataStreams.readNullableString(in);
        String second = DataStreams.readNullableString(in);
        return Pair.of(first, second);
    }


    @Override
    public List emptyList() {
        return createList();
    }

    @Override
    public ArrayList<Pair<String, String>> createList() {
        return new ArrayList<Pair<String, String>>();
    }

    public void writePair(DataOutput out, Pair<String, String> pair) throws IOException {
        DataStreams.writeNullableString(out, pair.getFirst());
        DataStreams.writeNullableString(out, pair.getSecond());
    }


    @Override
    public void write(DataOutput out, Object value) throws IOException {
        // Any value that is not a Pair throws ClassCastException.
        writePair(out, (Pair<String, String>) value);
    }

    @Override
    public Object read(DataInput in) {
        return readPair(in);
    }
}
