/*
 * Represents one flight notification entry: optional text, an integer position used for ordering,
 * and a flags word whose bit 0 holds a boolean given at construction. Entries sort by descending
 * position and can be copied shallowly. Each one persists as a version byte followed by its text,
 * position and flags.
 */
package com.welderel.push.item;

import com.welderel.utils.DataStreams;
import com.welderel.utils.Persistable;
import com.welderel.utils.StringUtils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class SingleFlightNotification implements Persistable,
        Cloneable, Comparable {
    private int position = 0;
    private int flags = 0;
    private String text;

    public SingleFlightNotification() {
        this(null, 0, false);
    }

    /**
     * The flag is stored as bit 0 of flags, which starts at zero, so false leaves flags at 0.
     */
    public SingleFlightNotification(String text, int position, boolean flag) {
        this.text = text;
        this.position = position;
        this.flags = DataStreams.setBit(this.flags, 0, flag);
    }

    public static SingleFlightNotification fromInput(DataInput stream)
            throws IOException {
        SingleFlightNotification result = new SingleFlightNotification();
        result.internalize(stream);
        return result;
    }

    public int comparePosition(SingleFlightNotification rhs) {
        // A null rhs returns -1, placing the non-null entry first. Otherwise, a position of 2
        // compared with 5 gives 5 - 2 = 3, so the higher position sorts first.
        if (rhs == null) {
            return -1;
        }
        return rhs.position - position;
    }

    public String getText() {
        return text;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public final boolean isFlagSet() {
        return DataStreams.isBitSet(this.flags, 0);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public int compareTo(Object another) {

        return comparePosition((SingleFlightNotification) another);
    }

    public boolean hasText() {
        return !StringUtils.isEmpty((CharSequence) this.text);
    }

    public SingleFlightNotification copy() {
        try {
            // Shallow field copy: the int fields are duplicated and the text String is shared. The
            // class implements Cloneable, so the catch branch is not reached.
            return (SingleFlightNotification) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException("clone should be supported");
        }

    }

    public static final byte _VERSION = 1;

    @Override
    public void externalize(DataOutput stream) throws IOException {
        // The version byte comes first so internalize can reject data written in any other layout.
        stream.writeByte(_VERSION);
        DataStreams.writeNullableString(stream, this.text);
        stream.writeInt(this.position);
        stream.writeInt(this.flags);
    }

    @Override
    public void internalize(DataInput stream) throws IOException {
        byte version = stream.readByte();
        // Any version other than 1 aborts with IOException before a field is assigned, leaving the
        // object unchanged.
        if (version != _VERSION) {
            throw new IOException("corrupt");
        }
        this.text = DataStreams.readNullableString(stream);
        this.position = stream.readInt();
        this.flags = stream.readInt();
    }

}
