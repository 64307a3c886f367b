/*
 * Persists an expiration time per card key in the "DismissedCards.Db" map and saves after each
 * put. isStillValid reports whether a key is present and not yet expired, and removes an expired
 * key the first time it is checked.
 */
package com.welderel.ui.cards.cardsdb;

import android.content.Context;

import com.welderel.SettingsManager;
import com.welderel.utils.PersistentMap;

public class DismissedCardsDb extends PersistentMap<Long> {

    private static DismissedCardsDb instance;
    private DismissedCardsDb(Context context) {
        super(context, "DismissedCards.Db");
    }

    /**
     * Lazily creates one shared instance and keeps the context passed on the first call; the
     * method is not synchronized.
     */
    public static DismissedCardsDb getInstance(Context context) {
        if(instance == null)
            instance = new DismissedCardsDb(context);

        return instance;
    }

    public void putExpirationDate(String key, long expDate) {
        super.put(key, expDate);
        super.save();
    }

    public boolean isStillValid(String key, Context context) {
        // Takes the current time from the sync status held by SettingsManager. Example: stored
        // 1000 and now 1001 gives false, removes the key and saves; equal times still count as
        // valid.
        long calendarTimeMillies = SettingsManager.getInstance(context).getSyncStatus().currentMillis();
        boolean containsKey = super.containsKey(key);
        if(containsKey) {
            long expirationTime = super.get(key);
            if(expirationTime < calendarTimeMillies) {
                containsKey = false;
                super.remove(key);
                super.save();
            }
        }

        return containsKey;
    }
}
