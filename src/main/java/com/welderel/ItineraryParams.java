/*
 * Plain holder of seven public final fields, set once in the constructor, grouping itineraries,
 * location, settings and payment data so they travel together.
 */
package com.welderel;

import com.galletix.request.prototype.SubscriptionType;
import com.galletix.schemas.itinerary.CreditCardInfo;
import com.galletix.schemas.itinerary.ErrorHolderImpl;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.PlaceDetails;
import com.galletix.schemas.itinerary.UserSettings;

import java.util.List;

class ItineraryParams
{
	public final List<Itinerary> segments;

	public final Location location;

	public final UserSettings tripInfo;

	public final ErrorHolderImpl passengerInfo;

	public final SubscriptionType subscriptionType;

	public final PlaceDetails details;

	public final List<CreditCardInfo> creditCards;

	/**
	 * Arguments are stored as given, with no null checks or copies, unlike ItinerarySnapshot,
	 * which replaces null lists with empty ones.
	 */
	public ItineraryParams(final List<Itinerary> segments, final Location location, final UserSettings tripInfo,
			final ErrorHolderImpl passengerInfo, final SubscriptionType subscriptionType, PlaceDetails details,
			List<CreditCardInfo> creditCards)
	{
		this.segments = segments;

		this.location = location;

		this.tripInfo = tripInfo;

		this.passengerInfo = passengerInfo;

		this.subscriptionType = subscriptionType;
		this.details = details;
		this.creditCards = creditCards;
	}
}
