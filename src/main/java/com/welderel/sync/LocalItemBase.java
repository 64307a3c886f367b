/*
 * Base for local items that holds the shared itinerary id, key, expiry, and notification tag and
 * count, and serializes them behind a leading tag byte. internalize checks that byte against the
 * subclass's own tag before readFields reads the fields back in the order externalize wrote them,
 * so the two must change together.
 */
package com.welderel.sync;

import android.app.NotificationManager;

import com.welderel.utils.DataStreams;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class LocalItemBase implements LocalItem
{
    private String itineraryId;
    private String key;
    private Long expiry;
    private String notifyText;
    private int badgeCount = 0;
    protected final byte tag;
	/**
	 * Set only by the constructor and not written by externalize, so a reloaded item keeps the
	 * type its class passed in.
	 */
	private final transient int type;

    protected LocalItemBase(byte tag, int type, Long expiry) {
        this.tag = tag;
        this.type = type;
        this.expiry = expiry;
    }

    protected final void setItineraryId(String id) {
        itineraryId = id;
    }

    @Override
    public final String getItemKey()
    {
        return key;
    }

    /**
     * A notification counts only when a tag is set. With a null tag the id is 0 even if badgeCount
     * is not, and hasNotification and cancelNotification then do nothing.
     */
    @Override
    public int getNotificationId()
    {
        return notifyText == null ? 0 : badgeCount;
    }

    @Override
    public String getNotificationTag()
    {
        return notifyText;
    }

    @Override
    public boolean hasNotification()
    {
        return getNotificationId() != 0;
    }

    public final Long getExpiry()
    {
        return expiry;
    }

    /**
     * Returns this cast to clazz when it is an instance of it, else null, so callers test for
     * null.
     */
    @Override
    public <T extends Persistable> T asType(Class<T> clazz)
    {
        return clazz.isInstance(this) ? (T) this : null;
    }

    @Override
    public void cancelNotification(NotificationManager nm)
    {
        int badge = getNotificationId();
        if (badge != 0)
        {
            IntentUtils.cancelNotification(nm, getNotificationTag(), badge);
        }
    }

    /**
     * Copies the other item's tag and count only when this item has none yet, so a replacement
     * item keeps the notification of the item it replaces. Merging with itself is skipped.
     */
    @Override
    public void mergeFrom(LocalItem item)
    {
        if (notifyText == null && item != null && item != this)
        {
            setNotification(item.getNotificationTag(), item.getNotificationId());
        }
    }

    @Override
    public void externalize(DataOutput out) throws IOException {
        out.writeByte(tag);
        DataStreams.writeNullableString(out, itineraryId);
        DataStreams.writeNullableString(out, key);
        DataStreams.writeNullableLong(out, expiry);
        DataStreams.writeNullableString(out, notifyText);
        out.writeInt(badgeCount);
    }

    /**
     * Subclasses may override this to handle other tag bytes; by default any mismatch throws
     * IOException.
     */
    protected void rejectCorrupt(DataInput in, byte tag) throws IOException
    {
        throw new IOException("corrupt");
    }

    @Override
    public final void internalize(DataInput in) throws IOException
    {
        byte tag = in.readByte();
        if (tag == this.tag) {
            readFields(in);
        } else {
            rejectCorrupt(in, tag);
        }

    }

    /**
     * Reads the fields in the exact order externalize writes them after the tag; a subclass
     * extending the layout must keep both sides aligned.
     */
    protected void readFields(DataInput in) throws IOException
    {
        itineraryId = DataStreams.readNullableString(in);
        key = DataStreams.readNullableString(in);
        expiry = DataStreams.readNullableLong(in);
        notifyText = DataStreams.readNullableString(in);
        badgeCount = in.readInt();
    }

    protected final void setKey(String key) {
        this.key = key;
    }

    public void setNotification(String key, int count) {
        notifyText = key;
        badgeCount = count;
    }

    @Override
    public final String getItineraryId()
    {
        return itineraryId;
    }

    @Override
    public final int getItemType()
    {
        return type;
    }
}
