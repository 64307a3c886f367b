/*
 * Summarizes a past-trips response into a map card: a title counting trips and destinations, plus
 * one map point per distinct city. Destinations without full coordinates and a city id are
 * ignored. The rest are counted twice, once for the current calendar year and once for all years.
 * The card uses the current-year figures when any exist, falls back to the all-years figures
 * otherwise, and uses a "not travelled" title when nothing is valid.
 */
package com.welderel.ui.cards.card.summary;

import android.content.Context;

import com.galletix.schemas.itinerary.Location;
import com.welderel.R;
import com.welderel.maps.TripGeoPoint;
import com.welderel.ui.cards.card.PastTripsMapData;
import com.welderel.utils.StringUtils;
import com.welderel.utils.json.networkobj.PastLocationsResponse;
import com.welderel.utils.json.networkobj.PastLocationsResponse.PastItemDestination;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class PastDestinationsBuilder {
    public static PastTripsMapData buildPastDestinations(PastLocationsResponse response, Context ctx) {
        // A null response yields a model with no title or points set.
        PastTripsMapData data = new PastTripsMapData();
        if(response != null) {
            Calendar now = Calendar.getInstance();
            // The current year comes from the device's default calendar and zone, the same as each
            // destination's start year below.
            int nowYear = now.get(Calendar.YEAR);

            HashSet<String> currentYearTripSet = new HashSet<String>();
            HashMap<String, PastItemDestination> currentYearDestinationsMap = new HashMap<String, PastItemDestination>();

            HashSet<String> allTripSetSet = new HashSet<String>();
            HashMap<String, PastItemDestination> allDestinationsMap = new HashMap<String, PastItemDestination>();

            if(response.destinations != null) {
                for (PastItemDestination destination : response.destinations) {
                    if(hasValidLocation(destination)) {
                        Date startDate = destination.startDate;
                        Calendar startCal = Calendar.getInstance();
                        startCal.setTime(startDate);
                        int destinationYear = startCal.get(Calendar.YEAR);
                        if(destinationYear == nowYear) {
                            // Only the first destination seen per city wmId is kept, so its
                            // location is the one drawn on the map.
                            if(!currentYearDestinationsMap.containsKey(destination.location.city.wmId)) {
                                currentYearDestinationsMap.put(destination.location.city.wmId, destination);
                            }
                            // Trips are counted by distinct tripId. For example, T1 to Paris and
                            // Rome this year plus T2 to Paris last year gives one trip and two
                            // destinations this year, and two trips and two destinations overall.
                            if(!currentYearTripSet.contains(destination.tripId)) {
                                currentYearTripSet.add(destination.tripId);
                            }
                        }

                        if(!allTripSetSet.contains(destination.tripId)) {
                            allTripSetSet.add(destination.tripId);
                        }
                        if(!allDestinationsMap.containsKey(destination.location.city.wmId)) {
                            allDestinationsMap.put(destination.location.city.wmId, destination);
                        }
                    }
                }
            }
            // Current-year figures win whenever any valid destination started this year; the
            // plural resources receive the count both as quantity and as format argument.
            if(!currentYearDestinationsMap.isEmpty()) {
                data.title = String.format(ctx.getString(R.string.past_destination_this_year_format),
                        ctx.getResources().getQuantityString(R.plurals.past_destination_trips_plurals,
                                currentYearTripSet.size(), currentYearTripSet.size()),
                        ctx.getResources().getQuantityString(R.plurals.past_destination_destination_plurals,
                                currentYearDestinationsMap.size(), currentYearDestinationsMap.size()));
                data.geoPoints = toGeoPoints(currentYearDestinationsMap);

            } else if(!allDestinationsMap.isEmpty()){
                // Falls back to counts over every year in the response, not just the previous one,
                // with the last-year format string.
                data.title = String.format(ctx.getString(R.string.past_destination_last_year_format),
                        ctx.getResources().getQuantityString(R.plurals.past_destination_trips_plurals,
                                allTripSetSet.size(), allTripSetSet.size()),
                        ctx.getResources().getQuantityString(R.plurals.past_destination_destination_plurals,
                                allDestinationsMap.size(), allDestinationsMap.size()));
                data.geoPoints = toGeoPoints(allDestinationsMap);

            } else {
                // With no valid destination, the title names the app and geoPoints is not set.
                data.title = String.format(ctx.getString(R.string.past_destination_not_travel),
                        ctx.getString(R.string.app_name));
            }

        }
        return data;
    }

    /**
     * One point per map entry, in HashMap iteration order, which is not the response order.
     */
    private static List<TripGeoPoint> toGeoPoints(HashMap<String, PastItemDestination> destinationsMap) {
        List<TripGeoPoint> points = new ArrayList<TripGeoPoint>();
        Collection<PastItemDestination> destinations  = destinationsMap.values();
        for (PastItemDestination destination : destinations) {
            Location location = new Location(destination.location);
            TripGeoPoint geoPoint = new TripGeoPoint(false, location.getLatitude(), location.getLongitude(), location);
            points.add(geoPoint);
        }
        return points;
    }



    /**
     * True only when location, longitude, latitude and city are present and the city's wmId is
     * non-empty; any missing piece excludes the destination.
     */
    public static boolean hasValidLocation(PastItemDestination destination) {
        return destination.location == null || destination.location.lon == null ||
                destination.location.lat == null || destination.location.city == null ||
                StringUtils.isEmpty(destination.location.city.wmId) ? false : true;
    }
}
