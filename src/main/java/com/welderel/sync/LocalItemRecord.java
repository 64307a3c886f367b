/*
 * Wraps one local item with a put count and a flag word: bit 0 deleted, bit 1 stale, bit 2 fresh.
 * The count rises each time the item is put and returns to 0 on reset, and needsAction is true
 * while the count is nonzero or the item has pending changes. Stale always sets deleted too, so
 * isLive is false for either.
 */
package com.welderel.sync;

import com.welderel.utils.DataStreams;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class LocalItemRecord implements Persistable
{
    private LocalItem item = null;
    private int count = 0;
    private int flags;

    public LocalItemRecord()
    {
        super();
        // A new record starts fresh; putItem clears this when it replaces the item.
        setFresh(true);
    }

    public final LocalItem getItem()
    {
        return item;
    }

    public final void setItem(LocalItem item)
    {
        this.item = item;
    }

    public final void setFresh(boolean fresh) {
        flags = DataStreams.setBit(flags, 2, fresh);
    }

    public int increment() {
        return ++count;
    }

    public boolean needsAction() {
        /* a record added since the last reset always needs action */
        return count == 0 ? (item != null && item.hasPendingChanges()) : true;
    }

    public void reset() {
        count = 0;
        if (item != null) {
            item.clearPendingChanges();
        }
    }

    public int getCount() {
        return count;
    }

    /**
     * Count and flags are persisted after the item, so pending and stale state survive a reload.
     */
    @Override
    public void externalize(DataOutput out) throws IOException
    {
        LocalItemSerializer.writeLocalItem(out, item);
        out.writeInt(count);
        out.writeInt(flags);
    }

    @Override
    public void internalize(DataInput in) throws IOException
    {
        item = LocalItemSerializer.readLocalItem(in);
        count = in.readInt();
        flags = in.readInt();
    }

    /**
     * Clears deleted and stale together but leaves fresh as it was.
     */
    public final void clearFlags() {
        flags = DataStreams.setBit(flags, 1, false);
        flags = DataStreams.setBit(flags, 0, false);
    }

    public final void setDeleted() {
        flags = DataStreams.setBit(flags, 0, true);
    }

    public final void setStale() {
        flags = DataStreams.setBit(flags, 1, true);
        flags = DataStreams.setBit(flags, 0, true);
    }

    public final boolean isDeleted() {
        return DataStreams.isBitSet(flags, 0);
    }

    public final boolean isStale() {
        return DataStreams.isBitSet(flags, 1);
    }

    public final boolean isLive() {
        return !isDeleted() && !isStale();
    }
}
