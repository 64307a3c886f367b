package com.welderel;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.utils.DateUtils2;
import com.welderel.flightsearch.Airport;
import com.welderel.notifications.ItineraryItemKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides access to itineraries within the main store.
 */
public class ItineraryLookup {

	/**
	 * Looks up the entry in the given itinerary. If that itinerary is not found, searches the assigned itineraries and returns the first
	 * match, or null if none.
	 */
	private static NotificationAction findWithFallback(final String itineraryId, final String itemId) {
		// An unknown itinerary id switches to searching every assigned trip in repository order,
		// and the first hit wins.
		final Itinerary itinerary = TripRepository.findTrip(itineraryId);
		final AppSettings prefs = ItineraryStore.getInstance().getPreferences();

		NotificationAction item = null;
		if (itinerary == null) {
			for (final Itinerary trip : TripRepository.getTrips()) {
				// Unassigned trips are skipped here, so their items are found only through their
				// own itinerary id.
				if (!trip.isUnassigned()) {
					item = trip.findEntry(prefs, itemId);
				}

				if (item != null) {
					break;
				}
			}
		} else {
			item = itinerary.findEntry(prefs, itemId);
		}

		return item;
	}

	/**
	 * Looks up an item by the given id if it is not blank, otherwise or if not found falls back to a search by itinerary and item id.
	 */
	public static NotificationAction findByKeyOrFallback(final String id, final String itineraryId, final String itemId) {
		NotificationAction item = null;
		// A blank id skips the direct lookup and goes straight to the fallback search.
		if (ServerUrlValidator.isNotBlank(id)) {
			item = TripRepository.findItem(id);
		}

		if (item == null) {
			//Fallback
			item = findWithFallback(itineraryId, itemId);
		}

		return item;
	}

	/**
	 * Returns the flight that follows the given one in departure order, only if the given flight
	 * connects to it. Returns null when the itinerary or the given flight is not found, or when
	 * the given flight is the last one.
	 */
	public static FlightType findLinkedFlight(final String itineraryId, final FlightType flight) {
		FlightType connector = null;

		//Find it
		final Itinerary itinerary = TripRepository.findTrip(itineraryId);
		if (itinerary != null) {
			ArrayList<FlightType> flights = new ArrayList<FlightType>();
			for (final ItineraryItem2 item : itinerary.getItems()) {
				// Type 2 marks flights; the cast to FlightType relies on it.
				if (item.getItemType() == 2) {
					flights.add((FlightType) item);
				}
			}
			final Comparator<FlightType> comparator = new AirItemComparator();
			// Flights missing a start date sort after all dated flights.
			Collections.sort(flights, comparator);

			FlightType givenFlight = null;
			// givenFlight is set only at the given flight, so exactly one successor is checked before
			// the loop stops. Example: sorted A, B, C with B given, so only C is tested.
			for (final FlightType candidate : flights) {
				if (givenFlight != null) {
					if (givenFlight.isConnectingTo(candidate)) {
						connector = candidate;
					}
					break;
				}
				givenFlight = (candidate.getId().equals(flight.getId()) ? candidate : null);
			}
		}

		return connector;
	}

	/**
	 * Returns the earliest flight whose first segment is dated on or after the start of the given day, otherwise <code>null</code>.
	 * 
	 * @param date
	 */
	public static FlightType findFlightAt(final Date date) {
		// The cast holds because only type 2 items pass the filter.
		return (FlightType) findItemAtDate(date, 2,
				new FirstSegmentDateExtractor());
	}

	/**
	 * Returns the earliest item in an itinerary that is not before the given date.
	 * 
	 * @param date
	 * @param itinerary
	 * @return null if the date is past the last item.
	 */
	public static ItineraryItem2 findEarliestItemAfter(final Itinerary itinerary, final Date date) {
		final DateExtractor dateExtractor = new ItemDateExtractor();
		final ItineraryStore store = ItineraryStore.getInstance();
		final UpcomingItemFilter trimmer = new UpcomingItemFilter(date, dateExtractor);

		//First filter out all items
		final List<ItineraryItem2> items = store.filterItems(itinerary, trimmer);

		ItineraryItem2 current = null;
		if (!items.isEmpty()) {
			Collections.sort(items, trimmer);
			current = items.get(0);
		}

		return current;
	}

	public static ItineraryItem2 findItemByKey(final ItineraryItemKey key) {
		// A null key yields null without a lookup.
		return key == null ? null : findItem(key.getItineraryId(), key.getItemId(), key.getSequence());
	}

	public static <T extends ItineraryItem2> T findItemByKeyOfType(final Class<T> targetType,
			final ItineraryItemKey key) {
		T target = null;

		final Object found = findItemByKey(key);
		// isInstance is false for null, so a missing item or an item of another type returns null
		// instead of throwing.
		if (targetType.isInstance(found)) {
			target = (T) found;
		}

		return target;
	}

	public static <T extends ItineraryItem2> T findItemOfType(final Class<T> targetType, final String itineraryId,
			final String itemId, final int sequence) {
		T target = null;

		final Object found = findItem(itineraryId, itemId, sequence);
		if (targetType.isInstance(found)) {
			target = (T) found;
		}
		return target;
	}

	/**
	 * Finds an item in the first itinerary with the given id, or <code>null</code>. The sequence is <b>not</b> verified.
	 * 
	 * @param itineraryId
	 * @param itemId
	 */
	public static ItineraryItem2 findItem(final String itineraryId, final String itemId, final int sequence) {
		if (itineraryId != null && itemId != null) {
			for (final Itinerary trip : ItineraryStore.getInstance().getItineraries()) {
				if (!itineraryId.equals(trip.getId())) {
					continue;
				}
				for (final ItineraryItem2 item : trip.getItems()) {
					if (itemId.equals(item.getId())) {
						return item;
					}
				}
				// Only the first trip with a matching id is searched. If the item is not in it,
				// null is returned even if a later trip has the same id.
				return null;
			}
		}

		return null;
	}

	/**
	 * Returns the earliest item of the given type dated on or after the start of the given day, or <code>null</code> if none found.
	 * 
	 * @param date
	 * @param itemType
	 * @param dateExtractor
	 */
	private static ItineraryItem2 findItemAtDate(final Date date, final int itemType, final DateExtractor dateExtractor) {
		// The start of the day is the lower bound, so a 15:00 query still returns an 08:00 flight
		// that day, and any later day's flight qualifies too.
		final Date day = DateUtils2.startOfDay(date);
		final List<ItineraryItem2> items = ItineraryStore.getInstance()
				.filterAllItems(new SameDayFilter(itemType, dateExtractor, day));

		ItineraryItem2 current = null;
		if (!items.isEmpty()) {
			final Comparator<ItineraryItem2> comparator = new DateComparator(dateExtractor);
			Collections.sort(items, comparator);
			current = items.get(0);
		}

		return current;
	}

	/**
	 * Collects the valid origin and destination airports of the flights in all assigned itineraries.
	 */
	public static List<Airport> getAirports() {
		final List<Airport> available = new ArrayList<Airport>();
		ItineraryItem2 airItem;
		ItineraryDetail leg;
		Location origin;
		Location destination;
		String originLabel;
		String destinationLabel;

		// Keyed by the leg's label and tag; the first location stored for a key wins, and later
		// ones never replace it.
		final Map<String, Location> roots = new HashMap<String, Location>();

		for (final Itinerary itinerary : TripRepository.getTrips()) {
			if (!itinerary.isUnassigned()) {
				for (final ItineraryItem2 item : itinerary.getItems()) {
					if (item.getItemType() == 2) {
						airItem = item;
						// Only the first leg is read, so airports from later legs of a flight are
						// not collected.
						leg = ((FlightType) airItem).getFirstLeg();
						origin = leg.getOrigin();
						if (origin != null && origin.isValidAddress()) {
							originLabel = leg.getLabel();
							if (!roots.containsKey(originLabel)) {
								roots.put(originLabel, origin);
							}
						}

						destination = leg.getDestination();
						if (destination != null && destination.isValidAddress()) {
							destinationLabel = leg.getTag();
							if (!roots.containsKey(destinationLabel)) {
								roots.put(destinationLabel, destination);
							}
						}
					}

				}

			}
		}

		// HashMap iteration, so the order of the returned airports is unspecified.
		for (final String airportLabel : roots.keySet()) {
			final Location location = roots.get(airportLabel);
			available.add(new Airport(airportLabel, location.getName(), location.getCity(), location
					.getStateOrProvince(), location.getCountryCode()));
		}

		return available;
	}

	/**
	 * Collects the item locations of assigned itineraries whose city id is one of the given ids.
	 * 
	 * @param cityIds
	 */
	public static Map<String, Location> getLocationsByCityIds(final String[] cityIds) {
		// Each item gives both of its resolved locations; the first location found for each
		// requested city id is kept.
		final Map<String, Location> roots = new HashMap<String, Location>();

		Location origin = null;
		for (final Itinerary itinerary : TripRepository.getTrips()) {
			if (!itinerary.isUnassigned()) {
				for (final String cityId : cityIds) {
					for (final ItineraryItem2 item : itinerary.getItems()) {
						origin = item.resolveLocation(true);
						// resolveLocation must return non-null here, and cityIds must hold no null
						// elements, or this line throws.
						if (!roots.containsKey(origin.getCityId()) && cityId.equals(origin.getCityId())) {
							roots.put(origin.getCityId(), origin);
						}

						origin = item.resolveLocation(false);
						if (!roots.containsKey(origin.getCityId()) && cityId.equals(origin.getCityId())) {
							roots.put(origin.getCityId(), origin);
						}
					}
				}
			}
		}
		return roots;
	}

	/**
	 * Collects the in-trip item locations of assigned itineraries, keyed by city id.
	 */
	public static Map<String, Location> getTripLocations() {
		// Only locations marked as in-trip count; the first one per city id is kept.
		final Map<String, Location> roots = new HashMap<String, Location>();

		Location origin = null;
		ItineraryItem2 item;
		for (final Itinerary itinerary : TripRepository.getTrips()) {
			if (!itinerary.isUnassigned()) {
				for (final ItineraryItem2 element : itinerary.getItems()) {
					item = element;
					origin = item.resolveLocation(true);
					if (origin.isInTripLocation() && !roots.containsKey(origin.getCityId())) {
						roots.put(origin.getCityId(), origin);
					}

					origin = item.resolveLocation(false);
					if (origin.isInTripLocation() && !roots.containsKey(origin.getCityId())) {
						roots.put(origin.getCityId(), origin);
					}
				}
			}
		}
		return roots;
	}

	/**
	 * Includes unassigned trips, unlike the airport and location lookups; null items are skipped.
	 */
	public static List<ItineraryItem2> getAllItems() {
		final List<ItineraryItem2> items = new ArrayList<ItineraryItem2>();
		for (final Itinerary trip : TripRepository.getTrips()) {
			for (final ItineraryItem2 item : trip.getItems()) {
				if (item != null) {
					items.add(item);
				}
			}
		}

		return items;
	}

	/**
	 * Includes unassigned trips; null items are skipped and type 2 marks flights.
	 */
	public static List<FlightType> getAllFlights() {
		final List<FlightType> items = new ArrayList<FlightType>();
		for (final Itinerary trip : TripRepository.getTrips()) {
			for (final ItineraryItem2 element : trip.getItems()) {
				if (element != null && element.getItemType() == 2) {
					items.add((FlightType) element);
				}
			}
		}

		return items;
	}

}
