package com.welderel;

import com.galletix.schemas.itinerary.CreditCardInfo;
import com.galletix.schemas.itinerary.ErrorHolderImpl;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.NotificationBase;
import com.galletix.schemas.itinerary.PlaceDetails;
import com.galletix.schemas.itinerary.UserSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Result of one itinerary load, handed to ItineraryListener.onResult. Fields are final, but the
 * lists are kept by reference and not copied. The items, entries and creditCards lists are never
 * null after construction, so listeners can read them without checks.
 */
final class ItinerarySnapshot {
	private final ArrayList<NotificationBase> entries;

	private final Location location;

	/**
	 * Package-private so listeners read it directly.
	 */
	final List<Itinerary> items;

	private final UserSettings tripInfo;

	private final ErrorHolderImpl passengerInfo;

	private final PlaceDetails details;

	/**
	 * Nullable; the no-argument constructor leaves it null.
	 */
	final Long timestamp;

	private final List<CreditCardInfo> creditCards;

	public ItinerarySnapshot()
	{
		// Empty snapshot: the lists become empty and every other field stays null.
		this(null, null, null, null, null, null, null, null);
	}

	public ItinerarySnapshot(final List<Itinerary> items, final Location location, final ArrayList<NotificationBase> entries,
			final Long timestamp, final UserSettings tripInfo, final ErrorHolderImpl passengerInfo, PlaceDetails details,
			List<CreditCardInfo> creditCards)
	{
		super();
		this.items = items == null ? Collections.<Itinerary> emptyList() : items;
		this.location = location;
		// entries is typed ArrayList, so a new list with capacity 1 stands in for null instead of
		// an immutable empty list.
		this.entries = entries == null ? new ArrayList<NotificationBase>(1) : entries;
		this.timestamp = timestamp;
		this.tripInfo = tripInfo;
		this.passengerInfo = passengerInfo;
		this.details = details;
		this.creditCards = creditCards == null ? Collections.<CreditCardInfo> emptyList() : creditCards;
	}

	public List<CreditCardInfo> getCreditCards() {
		return creditCards;
	}

	public PlaceDetails getDetails() {
		return details;
	}

	public List<Itinerary> getItems()
	{
		return items;
	}

	public Location getLocation()
	{
		return location;
	}

	public ArrayList<NotificationBase> getEntries()
	{
		return entries;
	}

	public Long getTimestamp()
	{
		return timestamp;
	}

}
