/*
 * Composite key of a nullable name and an optional InnerItemKey, ordered by name and then inner
 * key, with equals and hashCode built from the same two fields. It is serialized as a nullable
 * string, then a presence byte (0 absent, 1 present), then the inner key's own fields when
 * present.
 */
package com.welderel.sync;

import com.welderel.utils.DataStreams;
import com.welderel.utils.ObjectUtils;
import com.welderel.utils.Persistable;
import com.welderel.utils.StringUtils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ItemKey implements Persistable, Comparable
{
	protected String name = null;
	protected InnerItemKey innerKey = null;

	protected ItemKey()
	{
	}

	/**
	 * When the byte is 1, the passed key object is reused, so internalize overwrites the existing
	 * inner key in place. A byte of 0 yields null, and any other byte raises IOException.
	 */
	private static InnerItemKey readInnerKey(DataInput in, InnerItemKey key) throws IOException
	{
		switch (in.readByte())
		{
		case 0:
			key = null;
			break;
		case 1:
			if (key == null)
			{
				key = new InnerItemKey();
			}
			key.internalize(in);
			break;
		default:
			throw new IOException();
		}
		return key;
	}

	/**
	 * Writes the presence byte that readInnerKey checks before any inner-key fields.
	 */
	private static void writeInnerKey(DataOutput out, InnerItemKey key) throws IOException
	{
		if (key == null)
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			key.externalize(out);
		}
	}

	/**
	 * A null other sorts before this key. Names are compared null-safely first, and only equal
	 * names fall through to the inner keys.
	 */
	public int compareKeys(ItemKey other)
	{
		int cmp;
		if (this == other)
		{
			cmp = 0;
		}
		else if (other == null)
		{
			cmp = 1;
		}
		else
		{
			cmp = StringUtils.compareNullSafe(name, other.name);
			if (cmp == 0)
			{
				cmp = ObjectUtils.compareNullable(innerKey, other.innerKey);
			}
		}
		return cmp;
	}

	@Override
	public int compareTo(Object other)
	{
		return compareKeys((ItemKey) other);
	}

	@Override
	public boolean equals(Object other)
	{
		boolean result = true;
		if (this == other)
		{
			result = true;
		}
		else if (!(other instanceof ItemKey))
		{
			result = false;
		}
		else
		{
			ItemKey otherKey = (ItemKey) other;
			if (!StringUtils.equalsNullSafe(name, otherKey.name))
			{
				result = false;
			}
			else
			{
				if (!ObjectUtils.equalsNullSafe(innerKey, otherKey.innerKey))
				{
					result = false;
				}
			}
		}
		return result;
	}

	@Override
	public void externalize(DataOutput out) throws IOException
	{
		DataStreams.writeNullableString(out, name);
		writeInnerKey(out, innerKey);
	}

	@Override
	public int hashCode()
	{
		// Uses the same 31-based mixing as InnerItemKey, with the inner key's hash in place of
		// kind; a null inner key contributes 0.
		return 31 * (31 + (name == null ? 0 : name.hashCode())) + (innerKey == null ? 0 : innerKey.hashCode());
	}

	@Override
	public void internalize(DataInput in) throws IOException
	{
		// Reads the name first and then the inner key, matching the order externalize wrote them.
		name = DataStreams.readNullableString(in);
		innerKey = readInnerKey(in, innerKey);
	}
}
