package com.welderel;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.utils.StringUtils;
import com.welderel.utils.Wlg;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class Utils {

	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * Samples only five characters (first, last, middle, quarter and three-quarter), so the cost
	 * does not depend on length. Strings that differ elsewhere collide, and the sum may overflow
	 * and wrap. Null and "" both give 0.
	 */
	public static int hashCodeOf(String longString) {
		int hash = 0;
		if (longString != null) {
			int length = longString.length();
			if (length != 0) {
				hash = longString.charAt(0) + longString.charAt(length - 1)
						* 31 + longString.charAt(length >> 1) * 1009
						+ longString.charAt(length >> 2) * 27583
						+ longString.charAt(length - 1 - (length >> 2))
						* 73408859;
			}
		}

		return hash;
	}

	/**
	 * Returns <code>true</code> if the <code>String</code> is <code>null</code>
	 * or can be trimmed to a zero-length <code>String</code>.
	 * 
	 * @param str
	 *            <code>String</code> to be validated
	 * @return <code>true</code> if the <code>String</code> is whitespace or
	 *         empty ("") or <code>null</code>
	 */
	public static boolean isBlank(String str) {
		return (str == null || str.length() == 0 || str.trim().length() == 0);
	}

	/**
	 * Returns <code>true</code> if the <code>String</code> is not
	 * <code>null</code> and can not be trimmed to a zero-length
	 * <code>String</code>.
	 * 
	 * @param str
	 *            <code>String</code> to be validated
	 * @return <code>true</code> if the <code>String</code> is not whitespace or
	 *         empty ("") or <code>null</code>
	 */
	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * Returns inString or empty String - "" if it's null
	 */
	public static String nonNullString(String inString) {
		return inString == null ? "" : inString;
	}

	/**
	 * Checks if the <code>String</code> is <code>null</code> or has zero-length
	 * 
	 * @param str
	 *            <code>String</code> to be validated
	 * @return <code>true</code> if the <code>String</code> is
	 *         <code>null</code> or of zero length
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static byte[] readByteArray(DataInput in) throws IOException {
		// The length is a signed 16-bit prefix, so arrays of up to 32767 bytes round-trip.
		byte[] array = new byte[in.readShort()];
		in.readFully(array);
		return array;
	}

	/**
	 * Returns the last known GPS location if available, otherwise the last
	 * known network location. If no location information is available returns
	 * <code>null</code>
	 */
	public static Location getCurrentLocation(Context ctx) {
		LocationManager locationManager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		Location currentLocation = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (currentLocation == null) {
			currentLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return currentLocation;
	}

	/**
	 * Unique city ids from trips after fromDate, skipping unassigned trips. The order is the
	 * HashSet's order, not trip order.
	 */
	public static String[] getTripsCityCodes(Date fromDate) {
		List<Itinerary> itineraries = new ArrayList<Itinerary>(TripRepository.findTripsFrom(fromDate));
		HashSet<String> cityCodes = new HashSet<String>();
		for (int i = 0; i < itineraries.size(); i++) {
			Itinerary itinerary = itineraries.get(i);
			if (itinerary.isUnassigned()) {
				continue;
			}
			addTripCities(cityCodes, itinerary);
		}
		return cityCodes.toArray(new String[cityCodes.size()]);
	}

	/**
	 * Adds the trip's own city id, then the start and end city of each item; item cities pass the
	 * numeric filter of addLocation.
	 */
	public static void addTripCities(HashSet<String> cityCodes,
			Itinerary itinerary) {
		if (itinerary.getInfo() != null
				&& itinerary.getInfo().getLocation() != null) {
			cityCodes.add(itinerary.getInfo().getLocation().getCityId());
		}
		List<ItineraryItem2> items = itinerary.getItems();
		for (int j = 0; j < items.size(); j++) {
			ItineraryItem2 item = items.get(j);
			addLocation(cityCodes, item.resolveLocation(true));
			addLocation(cityCodes, item.resolveLocation(false));
		}
	}

	private static void addLocation(HashSet<String> cityCodes,
			com.galletix.schemas.itinerary.Location location) {
		// Only numeric city ids are kept; others are logged and dropped.
		if (location != null && location.getCityId() != null) {
			if (StringUtils.isNumeric(location.getCityId())) {
				cityCodes.add(location.getCityId());
			} else {
				Wlg.d(TAG,
						"Warning ! Non numeric city id found ! City: "
								+ location.getCity() + " CitiID: "
								+ location.getCityId());
			}
		}
	}

	/**
	 * Returns 0 both when the id is at index 0 and when it is null or absent, so callers fall back
	 * to the first city.
	 */
	public static int findiIndexOf(String currentCityId, String[] cityCodes) {
		if (currentCityId != null) {
			for (int i = 0; i < cityCodes.length; i++) {
				if (currentCityId.equals(cityCodes[i])) {
					return i;
				}
			}
			Wlg.d(TAG, "Can't find current city code in trip cities");
		}
		return 0;
	}

	public static void safetyAppendString(StringBuffer buffer,
			String textToAppend, String separator) {
		// The separator is appended only after non-null text, never alone.
		if (textToAppend != null) {
			buffer.append(textToAppend);
			if (separator != null) {
				buffer.append(separator);
			}
		}
	}

	/**
	 * Null and "" count as equal.
	 */
	public static boolean stringEquals(String left, String right) {
		return (left == null || left.length() == 0) ? (right == null || right
				.length() == 0) : left.equals(right);
	}
}
