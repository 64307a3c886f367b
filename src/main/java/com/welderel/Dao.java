package com.welderel;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Read access to the synced trips held by the ItineraryStore.
 */
public final class Dao {

    private static final Dao INSTANCE = new Dao();

    public static Dao getInstance() {
        return INSTANCE;
    }

    /**
     * Time of the itinerary data last synced; 0 before any.
     */
    public long getLastUpdatetTime() {
        return ItineraryStore.getInstance().getLastUpdateTime();
    }

    public static final class Trips {

        /**
         * Trips whose start..end range contains date.
         */
        public static List<Itinerary> getListByDate(Date date) {
            return new ArrayList<Itinerary>(TripRepository.findTripsOn(date));
        }

        /**
         * Where the traveller is now on the trip with this id; null for an unknown id.
         */
        public static Location getNearbyLocationByItineraryId(String id) {
            return TripRepository.getLocation(id);
        }
    }
}
