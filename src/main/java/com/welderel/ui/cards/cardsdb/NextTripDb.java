/*
 * Keeps a persisted set of trip ids, each stored as both key and value, and prunes them against
 * the current itinerary list. Callers add ids with putTrip and pass the latest itineraries to
 * removeTripsNotIn.
 */
package com.welderel.ui.cards.cardsdb;

import android.content.Context;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.utils.PersistentMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
    Persists trip ids; ids of trips that are no longer in the itinerary list are dropped by removeTripsNotIn
 */

public class NextTripDb extends PersistentMap<String> {

    private static NextTripDb instance;

    private NextTripDb(Context context){
        super(context,"NextTripDb");
    }

    /**
     * Unlike the other card stores, creation here is synchronized, so concurrent first calls still
     * build a single instance.
     */
    public static synchronized NextTripDb getInstance(Context context) {
        if(instance == null) {
            instance = new NextTripDb(context);
        }

        return instance;
    }

    /**
     * An empty itinerary list removes every stored id. Example: stored {A, B} with itineraries [B,
     * C] removes A only and saves; C is not added.
     */
    public void removeTripsNotIn(Context context, List<Itinerary> itineraryList) {
        HashSet<String> validTripIds = new HashSet<>();
        for(Itinerary itinerary : itineraryList) {
            String itineraryId = itinerary.getId();
            validTripIds.add(itineraryId);
        }

        boolean isListUpdated = false;
        Iterator<Map.Entry<String,String>> iterator = entryIterator();
        // Removals are deferred to a second loop so the entry iterator is not invalidated
        // mid-iteration.
        List<String> itineraryForRemoval = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String,String> next = iterator.next();
            String nextKey = next.getKey();
            if(!validTripIds.contains(nextKey)) {
                itineraryForRemoval.add(nextKey);
            }
        }

        for(int i = 0; i < itineraryForRemoval.size(); i++) {
            remove(itineraryForRemoval.get(i));
            isListUpdated = true;
        }

        if(isListUpdated) {
            super.save();
        }
    }

    /**
     * Putting an id already stored overwrites it with the same value, but the map is still saved.
     */
    public void putTrip(String key) {
        super.put(key,key);
        super.save();
    }

}
