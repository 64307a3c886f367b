/*
 * Reads an incoming URI whose query carries a nested target address in the the_link parameter and
 * classifies that target as one of the ActivityType values by comparing its path against
 * ACTIVITY_URL. setUrl is the single entry point: it clears the previous result, parses the outer
 * query with queryParameters, then, for hotel and itinerary targets, parses the nested address's
 * own query to fill HotelInfo or tripId. The getters return whatever the last setUrl call left,
 * and every result stays at its reset value when the_link is absent.
 */
package com.galletix.utils;

import com.welderel.utils.Wlg;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeldeRelUrl {

	/**
	 * Each constant doubles as an index into ACTIVITY_URL; the placeholder entry at UNKNOWN's
	 * index is never compared against.
	 */
	public class ActivityType {
		public final static int UNKNOWN = 0;
		public final static int SERVICES = 1;
		public final static int MY_TRIPS = 2;
		public final static int ITINERARY = 3;
		public final static int HOTEL_BOOKING = 4;
	}

	/**
	 * Filled only for hotel-booking targets. Each field holds the first value of the matching
	 * nested query parameter, or null when that parameter is absent.
	 */
	public class HotelInfo {
		public String city;
		public String state;
		public String country;
		public String latitude;
		public String longitude;
		public String hotelIds;
		public String checkInDate;
		public String checkOutDate;
		public String adults;
		public String uniqueId;

		@Override
		public String toString() {
			String desc = "city = " + city + " state = " + state + " country = " + country + " latitude = " + latitude +
					" longitude = " + longitude + " hotelIds = " + hotelIds + " checkInDate = " + checkInDate +
					" checkOutDate = " + checkOutDate + " adults = " + adults + " uniqueId = " + uniqueId;
			return desc;
		}
	}

	/**
	 * Positions must stay aligned with the ActivityType constants, because setUrl selects entries
	 * by those indexes.
	 */
	public final static String[] ACTIVITY_URL = {
			"UNKNOWN",
			"https://www.travelapp.example/home/",
			"https://www.travelapp.example/trips/trip/mytrips.html",
			"https://www.travelapp.example/trips/trip/trip.html",
			"https://www.travelapp.example/trips/booking/hotel/hotelsearching.html"
	};

	private int activityType;
	private HotelInfo hotelInfo;
	private String tripId;
	private String theLink;


	public int getActivityType() {
		return activityType;
	}

	public HotelInfo getHotelInfo() {
		return hotelInfo;
	}

	public String getTripId() {
		return tripId;
	}

	public String getTheLink() {
		return theLink;
	}

	/**
	 * Resets every result so that a reused instance does not keep values from an earlier URI.
	 */
	private void init() {
		activityType = ActivityType.UNKNOWN;
		hotelInfo = null;
		theLink = null;
		tripId = null;
	}

	public void setUrl(String untaggedUri) {
		init();
		Map<String, List<String>> params = queryParameters(untaggedUri);
		// Only the first the_link value is used. Because queryParameters has already URL-decoded
		// it, any '&' in the nested query must arrive percent-encoded, or it would be split off as
		// an outer parameter.
		if (params.containsKey("the_link")) {

			String theLinkUrl = params.get("the_link").get(0);
			Wlg.d("wm", "theLinkUrl = " + theLinkUrl);

			// The part before the first '?' is the target path used for classification.
			String[] tLinks = theLinkUrl.split("\\?");
			theLink = tLinks[0];

			// Home and trip list need an exact match, while the hotel and itinerary checks below
			// use startsWith, so extra path text after those entries still matches.
			if(theLink.equals(ACTIVITY_URL[1])) {
                activityType = ActivityType.SERVICES;
            }

			if(theLink.equals(ACTIVITY_URL[2])) {
                activityType = ActivityType.MY_TRIPS;
            }

			if(theLink.startsWith(ACTIVITY_URL[4])) {
				activityType = ActivityType.HOTEL_BOOKING;
				// The full decoded link, query included, is parsed again to read the hotel fields.
				Map<String, List<String>> hotel_params = queryParameters(theLinkUrl);
				hotelInfo = new HotelInfo();
				hotelInfo.city = hotel_params.containsKey("location.city") ? hotel_params.get("location.city").get(0) : null;
				hotelInfo.state = hotel_params.containsKey("location.state") ? hotel_params.get("location.state").get(0) : null;
				hotelInfo.country = hotel_params.containsKey("location.country") ? hotel_params.get("location.country").get(0) : null;
				hotelInfo.latitude = hotel_params.containsKey("location.latitude") ? hotel_params.get("location.latitude").get(0) : null;
				hotelInfo.longitude = hotel_params.containsKey("location.longitude") ? hotel_params.get("location.longitude").get(0) : null;
				hotelInfo.hotelIds = hotel_params.containsKey("hotelIds") ? hotel_params.get("hotelIds").get(0) : null;
				hotelInfo.checkInDate = hotel_params.containsKey("checkInDate") ? hotel_params.get("checkInDate").get(0) : null;
				hotelInfo.checkOutDate = hotel_params.containsKey("checkOutDate") ? hotel_params.get("checkOutDate").get(0) : null;
				hotelInfo.adults = hotel_params.containsKey("adults") ? hotel_params.get("adults").get(0) : null;
				hotelInfo.uniqueId = hotel_params.containsKey("uniqueId") ? hotel_params.get("uniqueId").get(0) : null;
			}

			if (theLink.startsWith(ACTIVITY_URL[3])) {
				activityType = ActivityType.ITINERARY;
				// The nested query's first tripId value becomes tripId; for example, tripId=42
				// gives "42".
				Map<String, List<String>> itinerary_params = queryParameters(theLinkUrl);
				tripId = itinerary_params.containsKey("tripId") ? itinerary_params.get("tripId").get(0) : null;
				
			}
        }
    }


	/**
	 * Splits at the first '?' only, so any later '?' characters stay in the query. Parameters are
	 * split on '&' and each on its first '=', so values may contain '='. Repeated names collect
	 * into one list in order of appearance, and callers read element 0. A URI with no query
	 * returns an empty map.
	 */
	private Map<String, List<String>> queryParameters(String untaggedUri) {

		Map<String, List<String>> params = new HashMap<String, List<String>>();

		String[] taggedParts = untaggedUri.split("\\?", 2);
		String[] untaggedParts = null;
		if(taggedParts.length > 1) { // has untagged part
			untaggedParts = taggedParts[1].split("&"); // split untagged part
			for(String param : untaggedParts) {
				String name = "";
				String value = "";

				String[] nameValuePair = param.split("=", 2);
				// A parameter without '=' throws on the missing index after its name is decoded,
				// so it is stored with an empty value. URLDecoder also turns '+' into a space.
				try {
					name = URLDecoder.decode(nameValuePair[0], "UTF-8");
					value = URLDecoder.decode(nameValuePair[1], "UTF-8");
				}
				catch (Exception e) {
				}

				List<String> values = params.get(name);
				if (values == null) {
					values = new ArrayList<String>();
					params.put(name, values);
				}
				values.add(value);
			}
		}
		return params;
	}
}
