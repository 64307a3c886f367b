package com.galletix.schemas.itinerary;

import com.welderel.clock.TimeSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base for itinerary items; subclasses supply the type, the location and the start tests.
 */
public abstract class ItineraryItem2 implements Timed
{
	/**
	 * Each colon form precedes its bare form, and "terminal" precedes its prefix "ter".
	 */
	public static final String[] TERMINAL_KEYWORDS = { "terminal:", "terminal", "ter", "gate:", "gate", "platform:", "platform" };
	/**
	 * Itinerary.appendItem and Itinerary.setInfo set this to the owning itinerary's id;
	 * ItineraryInfo keeps a separate name field.
	 */
	private String name;
	protected String confirmationNumber;
	protected String clientId;
	protected String pnr;
	protected String creator;
	protected String creatorId;
	protected String lastModifier;
	protected String lastModifierId;
	protected String notes;
	protected List<GenericItem> events;
	protected PricingList contacts;
	protected String id;
	protected String state;
	protected Date lastUpdate;
	protected Integer version;
	protected List<ItineraryItem> segments;
	private boolean cancelled;
	private int position = 0;
	private List<? extends CharSequence> displayData;

	public void setConfirmationNumber(final String value)
	{
		this.confirmationNumber = value;
	}

	public void setClientId(final String value)
	{
		this.clientId = value;
	}

	public void setPnr(final String value)
	{
		this.pnr = value;
	}

	public void setCreator(final String value)
	{
		this.creator = value;
	}

	public void setCreatorId(final String value)
	{
		this.creatorId = value;
	}

	public void setLastModifier(final String value)
	{
		this.lastModifier = value;
	}

	public void setLastModifierId(final String value)
	{
		this.lastModifierId = value;
	}

	public void setNotes(final String value)
	{
		this.notes = value;
	}

	public void setId(final String value)
	{
		this.id = value;
	}

	public void setName(final String value)
	{
		this.name = value;
	}

	public abstract Location resolveLocation(boolean b);

	public void setContacts(PricingList value)
	{
		this.contacts = value;
	}

	public void setEvents(List<GenericItem> value)
	{
		this.events = value;
	}

	/**
	 * True only when the clock is strictly past the chosen time; equal millis give false. A null
	 * time from getTime throws NullPointerException.
	 */
	public boolean isCurrent(final TimeSource clock)
	{
		final long now = clock.currentMillis();
		final boolean result;
		// compares against time kind 9 when kind 8 is supported, else against kind 5
		if (supports(8))
		{
			result = now > getTime(9).getTime();
		}
		else
		{
			result = now > getTime(5).getTime();
		}
		return result;
	}

	public void setState(final String value)
	{
		this.state = value;
	}

	public abstract int getItemType();

	public abstract String getTypeName();

	public String getConfirmationNumber()
	{
		return confirmationNumber;
	}

	/**
	 * Gets the PNR code
	 */
	public String getPnr()
	{
		return pnr;
	}

	public String getCreator()
	{
		return creator;
	}

	public String getLastModifier()
	{
		return lastModifier;
	}

	public String getNotes()
	{
		return notes;
	}

	/**
	 * Never returns null: a missing list is created and stored, so items the caller adds are kept.
	 */
	public List<GenericItem> getEvents()
	{
		List<GenericItem> result = events;
		if (result == null)
		{
			result = new ArrayList<GenericItem>();
			events = result;
		}
		return result;
	}

	public PricingList getContacts()
	{
		return contacts;
	}

	/**
	 * @return the id
	 */
	public String getId()
	{
		return this.id;
	}

	public String getName()
	{
		return this.name;
	}

	public String getState()
	{
		return this.state;
	}

	/**
	 * Gets the last update time
	 */
	public Date getLastUpdate()
	{
		return this.lastUpdate;
	}

	/**
	 * Returns the position of this item
	 */
	public int getPosition()
	{
		return position;
	}

	/**
	 * Same lazy creation as getEvents; after setSegments(null) the next call creates a fresh empty
	 * list.
	 */
	public List<ItineraryItem> getSegments()
	{
		List<ItineraryItem> result = segments;
		if (result == null)
		{
			result = new ArrayList<ItineraryItem>();
			segments = result;
		}
		return result;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setSegments(List<ItineraryItem> value)
	{
		this.segments = value;
	}

	public void setCancelled(boolean value)
	{
		this.cancelled = value;
	}

	public void setVersion(Integer value)
	{
		this.version = value;
	}

	/**
	 * Sets the position; null means 0
	 */
	public void setPosition(Integer value)
	{
		position = (value == null) ? 0 : value.intValue();
	}

	/**
	 * The labels of the daily-plan row this item is shown from.
	 */
	public void setDisplayData(List<? extends CharSequence> value)
	{
		displayData = value;
	}

	/**
	 * Tests whether this event is starting after the specified instant
	 */
	public abstract boolean isAfter(Date when);

	/**
	 * Tests whether this event is starting before the specified instant
	 */
	public abstract boolean isBefore(Date when);

	public void setLastUpdate(Date value)
	{
		lastUpdate = value;
	}

	/** The item's category is its type code (2 flight, 3 hotel, ...). */
	public int getCategory()
	{
		return getItemType();
	}

	/** The item's revision: the version the server sent. */
	public Integer getRevision()
	{
		return version;
	}

	/** The name screens report this item's page under. */
	public String getTrackingName()
	{
		return getTypeName();
	}
}
