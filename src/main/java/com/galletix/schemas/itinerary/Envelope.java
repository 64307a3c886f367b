/*
 * Pairs a SubscriptionInfo with a payload of type C; both start null and come back exactly as set.
 */
package com.galletix.schemas.itinerary;

public class Envelope<C>
{
	private SubscriptionInfo info;
	private C value;

	public SubscriptionInfo getInfo()
	{
		return this.info;
	}

	public void setInfo(final SubscriptionInfo value)
	{
		this.info = value;
	}

	public void setValue(final C value)
	{
		this.value = value;
	}

	public C getValue()
	{
		return this.value;
	}

}
