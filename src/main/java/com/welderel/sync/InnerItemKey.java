/*
 * Sort and lookup key made of an int kind and a nullable name, ordered by kind and then name.
 * equals and hashCode use the same pair, and the key is persisted as an int followed by a nullable
 * string.
 */
package com.welderel.sync;

import com.welderel.utils.DataStreams;
import com.welderel.utils.Persistable;
import com.welderel.utils.StringUtils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class InnerItemKey implements Persistable, Comparable
{
	protected int kind = 0;
	protected String name;

	/**
	 * The no-argument form exists for instances that internalize fills afterwards.
	 */
	protected InnerItemKey()
	{
		this.kind = 0;
		this.name = null;
	}

	public InnerItemKey(int kind, String name)
	{
		this.kind = kind;
		this.name = name;
	}

	public final int getKind()
	{
		return kind;
	}

	/**
	 * A null other sorts before this key. Kinds are compared by subtraction, so kind 2 against
	 * kind 5 gives -3; only equal kinds fall through to a null-safe name comparison.
	 */
	public int compareKeys(InnerItemKey other)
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
			cmp = kind - other.kind;
			if (cmp == 0)
			{
				cmp = StringUtils.compareNullSafe(name, other.name);
			}
		}
		return cmp;
	}

	public final String getName()
	{
		return name;
	}

	@Override
	public int compareTo(Object other)
	{
		return compareKeys((InnerItemKey) other);
	}

	@Override
	public boolean equals(Object other)
	{
		boolean result = true;
		if (this == other)
		{
			result = true;
		}
		else if (!(other instanceof InnerItemKey))
		{
			result = false;
		}
		else
		{
			InnerItemKey otherKey = (InnerItemKey) other;
			if (kind != otherKey.kind)
			{
				result = false;
			}
			else
			{
				if (!StringUtils.equalsNullSafe(name, otherKey.name))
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
		out.writeInt(kind);
		DataStreams.writeNullableString(out, name);
	}

	@Override
	public int hashCode()
	{
		// Mixes the name hash with the kind; two null-named keys of equal kind hash alike.
		return 31 * (31 + (name == null ? 0 : name.hashCode())) + kind;
	}

	@Override
	public void internalize(DataInput in) throws IOException
	{
		// Fields are read in the order externalize wrote them.
		kind = in.readInt();
		name = DataStreams.readNullableString(in);
	}
}
