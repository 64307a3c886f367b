package com.welderel.utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

/**
 * Writes and reads values of one kind to a data stream, and makes the lists that hold them.
 */
public abstract class Serializer {

    public abstract List emptyList();

    public abstract List createList();

    public abstract void write(DataOutput out, Object value) throws IOException;

    public abstract Object read(DataInput in);
}
