package com.welderel.utils;

import com.galletix.booking.HotelAvailability;
import com.galletix.schemas.itinerary.Landmark;

public class GeoUtils {

    /**
     * Distance miles double.
     *
     * @param lat1  the lat 1
     * @param long1 the long 1
     * @param lat2  the lat 2
     * @param long2 the long 2
     * @return the double
     */
    public static double distanceMiles(double lat1, double long1, double lat2, double long2) {

        // Flat-earth approximation: 69.1 miles per degree, with longitude scaled by cos(lat1). At
        // lat1 = 60 one degree of longitude is about 34.6 miles. It only holds for short
        // distances.
        double p = 69.1;  // miles
        double q = Math.cos(lat1 / 57.3); //57.3 converts degrees to radians
        double distance = Math.sqrt(((lat2 - lat1) * p) * ((lat2 - lat1) * p) + ((long2 - long1) * p * q) * ((long2 - long1) * p * q));

        return distance;
    }

    /**
     * Distance to landmark double.
     *
     * @param hotel        the hotel
     * @param currentPoint the current point
     * @return the double
     */
    public static double distanceToLandmark(HotelAvailability hotel, Landmark currentPoint) {
        // The landmark is passed as the first point and the hotel as the second.
        double currentLat = currentPoint.getLatitude();
        double currentLong = currentPoint.getLongtitude();

        double distance = distanceMiles(currentLat, currentLong, hotel.getLatitude(), hotel.getLongitude());

        return distance;
    }
}
