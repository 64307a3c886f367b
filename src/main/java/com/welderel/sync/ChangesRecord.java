/*
 * Per-item change record holding an update count that stops at Integer.MAX_VALUE, the last update
 * timestamp and a bit set of pending, urgent and secondary flags. It is persisted after a leading
 * format byte of 1.
 */
package com.welderel.sync;

import com.welderel.utils.DataStreams;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ChangesRecord implements Persistable
{
	private int count;
	private long timestamp;
	private int flags;

	/**
	 * Bit indexes into flags, used with DataStreams.setBit and isBitSet.
	 */
	private static final int FLAG_PENDING_BIT = 0;
	private static final int URGENT_BIT = 1;
	private static final int SECONDARY_BIT = 2;

	/**
	 * Saturates at Integer.MAX_VALUE instead of wrapping to a negative count.
	 */
	public final void incrementCount()
	{
		int t = count;
		if (t < Integer.MAX_VALUE)
		{
			++t;
			count = t;
		}
	}

	public final void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setSecondary(boolean on)
	{
		flags = DataStreams.setBit(flags, SECONDARY_BIT, on);
	}

	public final long getTimestamp()
	{
		return timestamp;
	}

	public final boolean isPending()
	{
		return DataStreams.isBitSet(flags, FLAG_PENDING_BIT);
	}

	/**
	 * Marking a record pending also sets urgent; clearUrgent can later drop urgent alone while
	 * pending stays set.
	 */
	public final void markPending()
	{
		flags = DataStreams.setBit(flags, FLAG_PENDING_BIT, true);
		flags = DataStreams.setBit(flags, URGENT_BIT, true);
	}

	public final void clearPending()
	{
		flags = DataStreams.setBit(flags, FLAG_PENDING_BIT, false);
		flags = DataStreams.setBit(flags, URGENT_BIT, false);
	}

	@Override
	public void externalize(DataOutput out) throws IOException
	{
		// The field order count, timestamp, flags must match internalize.
		out.writeByte(1);
		out.writeInt(count);
		out.writeLong(timestamp);
		out.writeInt(flags);
	}

	public final boolean isUrgent()
	{
		return DataStreams.isBitSet(flags, URGENT_BIT);
	}

	public void clearUrgent()
	{
		flags = DataStreams.setBit(flags, URGENT_BIT, false);
	}

	public final boolean isSecondary()
	{
		return DataStreams.isBitSet(flags, SECONDARY_BIT);
	}

	@Override
	public void internalize(DataInput in) throws IOException
	{
		// Any format byte other than 1 fails before a field is read.
		if (in.readByte() != 1)
		{
			throw new IOException("corrupt");
		}

		count = in.readInt();
		timestamp = in.readLong();
		flags = in.readInt();
	}
}
