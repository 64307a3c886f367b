/*
 * Builds a one-night hotel-booking advisory for the device's current reverse-geocoded city, or
 * returns null when no current city is known. The advisory carries fixed category, subcategory and
 * action strings plus a map of extras. The extras hold the city name, state and country codes,
 * coordinates, traveler count, and check-in and check-out dates.
 */
package com.welderel.ui.cards.card.summary;

import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.welderel.AppContext;
import com.welderel.geocoding.GeocodingListenerManager;
import com.welderel.geocoding.ReverseGeoCodingCity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MissingHotelAdvisory {
    public static NotificationAction buildMissingHotelAdvisory() {
        NotificationAction advisory = null;
        final GeocodingListenerManager geoCodingMngr = GeocodingListenerManager.getInstance(AppContext.getContext());
        final ReverseGeoCodingCity geoCodingCity = geoCodingMngr.getCurrentCity();
        if (geoCodingCity != null) {
            advisory = new NotificationAction();
            // Uses the MISSING_ACCOMMODATIONS subcategory, the same string TripSummaryBuilder
            // matches when it picks a hotel advisory for the summary card.
            advisory.setCategory("ADVISORY_LINE");
            advisory.setSubCategory("MISSING_ACCOMMODATIONS");
            advisory.setAction("BOOK_HOTEL");
            HashMap<String, String> extras = new HashMap<String, String>();
            String city = geoCodingCity.getCityName();
            String stateId = geoCodingCity.getStateCode();
            String countryId = geoCodingCity.getCountryCode();
            // Coordinates are stored as the decimal strings from String.valueOf, because every
            // extra is a String.
            String longCity = String.valueOf(geoCodingCity.getLongitude());
            String latCity = String.valueOf(geoCodingCity.getLatitude());
            // The traveler count is fixed at one.
            int numberOfTravelers = 1;
            extras.put("city", city);
            extras.put("stateId", stateId);
            extras.put("countryID", countryId);
            extras.put("longCity", longCity);
            extras.put("latCity", latCity);
            extras.put("numberOfTravelers", String.valueOf(numberOfTravelers));
            // Check-in is the current date and check-out is exactly 24 hours later, both in the
            // US-locale ISO_DATE_ALT pattern. For example, a call at 23:30 gives today and
            // tomorrow in the default time zone.
            DateFormatter dateFormatter = DateUtils2.newUsFormatter(DatePattern.ISO_DATE_ALT);
            Calendar calendar = Calendar.getInstance();
            String checkIn = dateFormatter.format(calendar.getTime());
            long checkoutMillis = calendar.getTime().getTime() + (24 * 60 * 60 * 1000);
            String checkOut = dateFormatter.format(new Date(checkoutMillis));
            extras.put("checkInDate", checkIn);
            extras.put("checkOutDate", checkOut);
            advisory.setExtras(extras);
        }
        return advisory;
    }

}
