package com.welderel;

import com.galletix.schemas.itinerary.Location;

/**
 * Static shortcuts to locations held by the store singleton.
 */
public class CurrentLocations {

	/**
	 * @return The current location held by the store.
	 */
	public static Location getCurrentLocation()
	{
		final ItineraryStore appDataSep = ItineraryStore.getInstance();
		Location storeLocation = appDataSep.getCurrentLocation();

		return storeLocation;
	}

	/**
	 * @return The home location held by the store.
	 */
	public static Location getDestinationLocation()
	{
		final ItineraryStore storage = ItineraryStore.getInstance();
		Location storeLocation = storage.getHomeLocation2();

		return storeLocation;
	}
}
