/*
 * Static helpers that pick which date stands for a flight's start or end and shift a date by a
 * location's GMT offset. The option methods begin with the first leg's date; when afterTime is
 * true they prefer the flight's override fields in a fixed order. The InZone methods pass that
 * choice through applyGmtOffset, using the first leg's origin for the start and its destination
 * for the end. The code predicates compare a string case-insensitively against fixed values.
 */
package com.welderel.ui.itembase;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.Location;
import com.galletix.utils.DateUtils2;

import java.util.Calendar;
import java.util.Date;

public class ItemTimeUtils {

    private static final String TAG = ItemTimeUtils.class.getSimpleName();

    // Shifts the date back by the location's GMT offset (in minutes) when that offset is within range
    public static Date applyGmtOffset(Location location, Date date) {
        long offset = 0;
        if (location != null) {
            // Bounds are exclusive: an offset of 120 subtracts 7,200,000 ms, while 800 or a null
            // location subtracts nothing.
            if (location.getGMTOffset() > -800 && location.getGMTOffset() < 800) {
                offset = location.getGMTOffset() * 60 * 1000;
            }
        }

        // The calendar from DateUtils2 only serves as a carrier, since its time is overwritten at
        // once; date must be non-null.
        Calendar cal = DateUtils2.getNowCalendar();
        cal.setTimeInMillis(date.getTime() - offset);
        return cal.getTime();
    }

    public static Date getStartTime(FlightType flight) {
        // Returns getLastUpdate2 only when both it and the creation date exist; otherwise returns
        // the first leg's start date.
        if (flight.getCreationDate() != null && flight.getLastUpdate2() != null) {
            return flight.getLastUpdate2();
        }
        return flight.getFirstLeg().getStartDate4();
    }

    public static Date getStartTimeOption(FlightType flight, boolean afterTime) {
        Date start = flight.getFirstLeg().getStartDate4();
        if (afterTime) {
            // The creation date wins over the last update when both exist; with afterTime false,
            // neither one is consulted.
            if (flight.getCreationDate() != null) {
                start = flight.getCreationDate();
            } else if (flight.getLastUpdate2() != null) {
                start = flight.getLastUpdate2();
            }
        }
        return start;
    }

    /**
     * equalsIgnoreCase makes "lx" match and makes a null code yield false.
     */
    public static boolean isLxOrDcsnCode(String code) {
        return "LX".equalsIgnoreCase(code) || "DCSN".equalsIgnoreCase(code);
    }

    public static Date getEndTime(FlightType flight) {
        // Returns getStartTime only when both it and getEndTime exist; otherwise returns the first
        // leg's arrival.
        if (flight.getEndTime() != null && flight.getStartTime() != null) {
            return flight.getStartTime();
        }
        return flight.getFirstLeg().getArrival();
    }

    public static Date getEndTimeOption(FlightType flight, boolean afterTime) {
        Date end = flight.getFirstLeg().getArrival();
        if (afterTime) {
            // getEndTime wins over getStartTime when both exist; with afterTime false the first
            // leg's arrival is returned.
            if (flight.getEndTime() != null) {
                end = flight.getEndTime();
            } else if (flight.getStartTime() != null) {
                end = flight.getStartTime();
            }
        }
        return end;
    }

    public static boolean isLxCode(String code) {
        return "LX".equalsIgnoreCase(code);
    }

    public static Date getStartTimeInZone(FlightType flight, boolean afterTime) {
        Date date = getStartTimeOption(flight, afterTime);
        ItineraryDetail leg = flight.getFirstLeg();
        if (leg != null) {
            date = applyGmtOffset(leg.getOrigin(), date);
        }
        return date;
    }

    public static boolean isDedCode(String code) {
        return "DED".equalsIgnoreCase(code);
    }

    public static Date getEndTimeInZone(FlightType flight, boolean afterTime) {
        Date date = getEndTimeOption(flight, afterTime);
        ItineraryDetail leg = flight.getFirstLeg();
        if (leg != null) {
            date = applyGmtOffset(leg.getDestination(), date);
        }
        return date;
    }

    public static boolean isDeeCode(String code) {
        return "DEE".equalsIgnoreCase(code);
    }
}
