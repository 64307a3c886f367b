/*
 * Identifies a polling task by an int kind and a name, for use as a record map key. Two keys are
 * equal only when their kinds match and their names are equal and non-null. A key with a null name
 * equals only itself, and its hash falls back to the identity hash to stay consistent with that.
 */
package com.welderel.polling;

public final class PollingTaskKey
{
	private final int kind;
	private final String name;

	public PollingTaskKey(int kind, String name)
	{
		super();
		this.kind = kind;
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

	@Override
	public boolean equals(Object o)
	{
		boolean ret = this == o;

		if (!ret)
		{
			if (o == null || this.getClass() != o.getClass())
			{
				ret = false;
			}
			else
			{
				String name = this.name;
				ret = name != null;

				if (ret)
				{
					PollingTaskKey key = (PollingTaskKey)o;
					ret = this.kind == key.kind && name.equals(key.name);
				}
			}
		}

		return ret;
	}

	@Override
	public int hashCode()
	{
		int ret;
		int base = this.kind;
		String name = this.name;

		if (name == null)
		{
			ret = base * 31 + super.hashCode();
		}
		else
		{
			ret = base * 31 + name.hashCode();
		}

		return ret;
	}
}
