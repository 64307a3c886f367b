/*
 * Encodes a list of string pairs as a 4-byte big-endian count followed by each pair, and decodes
 * that layout into a new list. Both directions use the same StringPairSerializer field, so they
 * share one pair format.
 */
package com.welderel.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a list of string pairs into bytes and back: the count, then each pair as
 * StringPairSerializer writes it.
 */
public class PairListCodec {

    private final StringPairSerializer serializer = new StringPairSerializer();

    public byte[] encode(List<Pair<String, String>> pairs) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A null list throws NullPointerException here. An empty list encodes to just the 4 count
        // bytes.
        out.writeInt(pairs.size());
        for (Pair<String, String> pair : pairs) {
            serializer.writePair(out, pair);
        }
        // Flushing before toByteArray makes sure every written byte is in the array.
        out.flush();
        return bytes.toByteArray();
    }

    public ArrayList<Pair<String, String>> decode(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // The count is used as read: a negative count skips the loop and returns an empty list.
        int count = in.readInt();
        ArrayList<Pair<String, String>> pairs = serializer.createList();
        for (int i = 0; i < count; i++) {
            pairs.add(serializer.readPair(in));
        }
        return pairs;
    }
}
