package com.welderel.utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each pair is written as two nullable strings, first then second, and readPair reads them back in
 * that same order.
 */
public class StringPairSerializer extends Serializer {

    public Pair2<String, String> readPair(DataInput in) {
        String first = DataStreams.readNullableString(in);
        String second = DataStreams.readNullableString(in);
        return Pair2.of(first, second);
    }


    @Override
    public List emptyList() {
        return createList();
    }

    @Override
    public ArrayList<Pair2<String, String>> createList() {
        return new ArrayList<Pair2<String, String>>();
    }

    public void writePair(DataOutput out, Pair2<String, String> pair) throws IOException {
        DataStreams.writeNullableString(out, pair.getFirst());
        DataStreams.writeNullableString(out, pair.getSecond());
    }


    @Override
    public void write(DataOutput out, Object value) throws IOException {
        // Any value that is not a Pair2 throws ClassCastException.
        writePair(out, (Pair2<String, String>) value);
    }

    @Override
    public Object read(DataInput in) {
        return readPair(in);
    }
}
