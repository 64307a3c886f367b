/*
 * Holds a mutable three-part key of itinerary id, item id and sequence that orders, hashes and
 * serializes by those fields. compareItem is the one ordering rule, and compareTo and equals both
 * delegate to it. hashCode mixes the same three fields, so keys that compare equal also hash
 * alike. externalize writes a marker byte and then the fields, and internalize must read them back
 * in that same order, refusing any other leading byte.
 */
package com.welderel.notifications;

import com.welderel.utils.DataStreams;
import com.welderel.utils.Persistable;
import com.welderel.utils.StringUtils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ItineraryItemKey implements Persistable, Comparable<ItineraryItemKey>
{
    private String itineraryId;
    private String itemId;
    private int sequence;

    public ItineraryItemKey()
    {
        // Starts with both ids null and sequence 0, the same state that clear() restores.
        this(null, null, 0);
    }

    public ItineraryItemKey(String itineraryId, String itemId, int sequence)
    {
        this.itineraryId = itineraryId;
        this.itemId = itemId;
        this.sequence = sequence;
    }

    public final int compareItem(ItineraryItemKey another)
    {
        int c;
        // A null argument ranks below any key, so this key sorts after it and the result is 1.
        if (another == this)
            c = 0;
        else if (another == null)
            c = 1;
        else
        {
            // Itinerary id decides first, item id only breaks a tie there, and sequence only
            // breaks a tie on both ids; with equal ids and sequences 5 and 2 the result is 3, so
            // this key sorts later.
            if ((c = StringUtils.compareNullSafe(itineraryId, another.itineraryId)) == 0)
                if ((c = StringUtils.compareNullSafe(itemId, another.itemId)) == 0)
                    c = sequence - another.sequence;
        }
        return c;
    }

    public void clear()
    {
        itineraryId = null;
        itemId = null;
        sequence = 0;
    }

    public void set(String itineraryId, String itemId, int sequence)
    {
        this.itineraryId = itineraryId;
        this.itemId = itemId;
        this.sequence = sequence;
    }

    public final String getItineraryId()
    {
        return itineraryId;
    }

    public final String getItemId()
    {
        return itemId;
    }

    @Override
    public int compareTo(ItineraryItemKey another)
    {
        return compareItem(another);
    }

    public int getSequence()
    {
        return sequence;
    }

    public boolean equals(Object another)
    {
        return (another instanceof ItineraryItemKey) && compareItem((ItineraryItemKey) another) == 0;
    }

    public void externalize(DataOutput out) throws IOException
    {
        // Marker byte that internalize checks; the fields follow in exactly the order internalize
        // reads them.
        out.write(0x11);
        DataStreams.writeNullableString(out, itineraryId);
        DataStreams.writeNullableString(out, itemId);
        out.writeInt(sequence);
    }

    public int hashCode()
    {
        // Folds item id, then sequence, then itinerary id; with both ids null and sequence 2 the
        // hash is ((0+31)*31+2)*31 = 29853.
        int hash = itemId == null ? 0 : itemId.hashCode();
        hash += 31;
        hash *= 31;
        hash += sequence;
        hash *= 31;
        hash += itineraryId == null ? 0 : itineraryId.hashCode();
        return hash;
    }

    public void internalize(DataInput in) throws IOException
    {
        // Any other leading byte means the stream is not at a key written by externalize, so
        // reading stops before any field is overwritten.
        if (in.readByte() != 0x11)
            throw new IOException("corrupt");
        itineraryId = DataStreams.readNullableString(in);
        itemId = DataStreams.readNullableString(in);
        sequence = in.readInt();
    }

    public String toString()
    {
        return ItineraryItemKey.class.getSimpleName() + '[' + itineraryId + "][" + itemId + "][" + sequence + ']';
    }
}
