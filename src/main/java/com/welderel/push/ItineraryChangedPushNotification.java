package com.welderel.push;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ItineraryChangedPushNotification extends PushNotification<Void> {
    protected ItineraryChangedPushNotification() {
        super(ITINERARY_CHANGED_NOTIFICATION);
    }

    /**
     * json must not be null, because doFromJSON reads it without a check.
     */
    public static ItineraryChangedPushNotification fromJSON(final JSONObject json, final Long utcTime)
            throws ParseException, JSONException {
        ItineraryChangedPushNotification itineraryChanged = new ItineraryChangedPushNotification();
        itineraryChanged.parseFields(json, utcTime);
        return itineraryChanged;
    }

    /**
     * The screen's current item is always null for this type. Its type, description list and
     * expiration are still stored by populateScreen.
     */
    @Override
    protected Void parseItem(final String currentItemType, final JSONObject jsonCurrentItem,
            final Long utcTime) {
        // no current item for this type of push message.
        return null;
    }
}
