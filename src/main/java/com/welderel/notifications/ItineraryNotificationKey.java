/*
 * Identifies one itinerary notification by a type code, a category code and an embedded
 * ItineraryItemKey. fromSchema builds a key from a NotificationBase, and matches tests a
 * notification against a key through the same NotificationTypes lookups. compareKeys gives the
 * ordering used by compareTo and equals: item key first, then type, then category. externalize and
 * read form a pair that writes a marker byte, the two codes and then the item key's own serialized
 * form, and READER exposes read as an ObjectReader.
 */
package com.welderel.notifications;

import com.galletix.schemas.itinerary.NotificationBase;
import com.welderel.utils.BinarySerializable;
import com.welderel.utils.ObjectReader;
import com.welderel.utils.ObjectUtils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ItineraryNotificationKey implements BinarySerializable, Comparable<ItineraryNotificationKey>
{
    public static final ObjectReader<ItineraryNotificationKey> READER = new ItineraryNotificationKeyReader();
    private static final ItineraryNotificationKeyComparator COMPARATOR = new ItineraryNotificationKeyComparator();

    private final int type;
    private final int category;
    private final ItineraryItemKey itemKey;

    public static ItineraryNotificationKey fromSchema(NotificationBase notification)
    {
        ItineraryNotificationKey key;
        // A null notification gives the default type and category codes with an empty item key.
        if (notification == null)
            key = new ItineraryNotificationKey(NotificationTypes.defaultType(), NotificationTypes.defaultCategory());
        else
        {
            // The source name becomes the type code and the notification's type becomes the
            // category; the detail label, name and count fill the itinerary id, item id and
            // sequence.
            key = new ItineraryNotificationKey(NotificationTypes.typeCodeOf(notification.getSourceName()), NotificationTypes.categoryCodeOf(notification.getType()));
            key.setItem(notification.getDetailsLabel(), notification.getDetailsName(), notification.getDetailsCount());
        }
        return key;
    }

    public static final ItineraryNotificationKey read(DataInput in) throws IOException
    {
        // Mirrors externalize field for field: marker, type, category, then the item key, which
        // checks its own marker.
        if (in.readByte() != 0x35)
            throw new IOException("corrupt");
        int type = in.readInt();
        int category = in.readInt();
        ItineraryItemKey iik = new ItineraryItemKey();
        iik.internalize(in);
        return new ItineraryNotificationKey(type, category, iik);
    }

    public ItineraryNotificationKey(int type, int category)
    {
        this(type, category, new ItineraryItemKey());
    }

    private ItineraryNotificationKey(int type, int category, ItineraryItemKey itemKey)
    {
        this.type = type;
        this.category = category;
        // A null item key is replaced with an empty one, so setItem and externalize can call
        // itemKey directly.
        this.itemKey = (itemKey == null) ? new ItineraryItemKey() : itemKey;
    }

    public int compareKeys(ItineraryNotificationKey another)
    {
        int c;
        if (another == this)
            c = 0;
        else if (another == null)
            c = 1;
        else
        {
            ItineraryItemKey aItem = itemKey;
            ItineraryItemKey bItem = another.itemKey;
            // When this item key is null the other key's comparison is negated to keep the order
            // consistent; otherwise a non-zero item comparison decides at once.
            if (aItem == null)
            {
                if (bItem != null)
                    return -bItem.compareItem(aItem);
            } else if ((c = aItem.compareItem(bItem)) != 0)
                return c;
            // Codes only matter when the item keys tie; for types 3 and 3 and categories 1 and 4
            // the result is -3.
            if ((c = type - another.type) == 0)
                c = category - another.category;
        }
        return c;
    }

    public void setItem(String itineraryId, String itemId, int sequence)
    {
        itemKey.set(itineraryId, itemId, sequence);
    }

    public boolean matches(NotificationBase notification)
    {
        // Checks the same fields that fromSchema copies, through the same NotificationTypes
        // lookups, and a null notification never matches.
        return (notification != null) &&
                itemKey.getSequence() == notification.getDetailsCount() &&
                ObjectUtils.equalsNullSafe(itemKey.getItineraryId(), notification.getDetailsLabel()) &&
                ObjectUtils.equalsNullSafe(itemKey.getItemId(), notification.getDetailsName()) &&
                type == NotificationTypes.typeCodeOf(notification.getSourceName()) &&
                category == NotificationTypes.categoryCodeOf(notification.getType());
    }

    @Override
    public int compareTo(ItineraryNotificationKey another)
    {
        return compareKeys(another);
    }

    public boolean equals(Object another)
    {
        return (another instanceof ItineraryNotificationKey) && compareKeys((ItineraryNotificationKey) another) == 0;
    }

    public void externalize(DataOutput out) throws IOException
    {
        out.write(0x35);
        out.writeInt(type);
        out.writeInt(category);
        itemKey.externalize(out);
    }

    public int hashCode()
    {
        // Starts from the item key's hash and folds in type and then category, the same fields
        // compareKeys uses, so keys that compare equal hash alike.
        int hash = (itemKey == null) ? 0 : itemKey.hashCode();
        hash += 31;
        hash *= 31;
        hash += type;
        hash *= 31;
        hash += category;
        return hash;
    }

    public String toString()
    {
        // A code with no case in NotificationTypes.lookupName prints as null.
        return ItineraryNotificationKey.class.getSimpleName() + '[' + itemKey + "][" + NotificationTypes.typeName(type) + "][" + NotificationTypes.categoryName(category) + ']';
    }
}
