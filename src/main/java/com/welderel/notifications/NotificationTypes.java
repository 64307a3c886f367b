/*
 * Maps between notification names and integer codes taken from ScheduledEventType. Name-to-code
 * lookups use a HashMap that populate fills once during class initialization, and code-to-name
 * lookups use a switch. The two must give the same name for each code so that a code survives a
 * round trip. Types and categories share one table, so typeCodeOf and categoryCodeOf return the
 * same code for the same name, and null or unknown names give 0, the value that defaultType and
 * defaultCategory also return.
 */
package com.welderel.notifications;

import java.util.HashMap;

public class NotificationTypes
{
    /**
     * Written only by populate during class initialization; the methods here only read it
     * afterwards.
     */
    private static final HashMap<String,Integer> codeByName = new HashMap<String, Integer>();

    static
    {
        // Class initialization finishes before any static method here runs, so codeByName is
        // filled before the first lookup.
        populate();
    }

    public static final int defaultType()
    {
        return 0;
    }

    public static final int typeCodeOf(String name)
    {
        return lookupCode(name);
    }

    public static final String typeName(int typeCode)
    {
        return lookupName(typeCode);
    }

    /**
     * True when the name maps to this code; because an unknown name maps to 0, such a name matches
     * code 0.
     */
    public static boolean matchesCategory(int categoryCode, String categoryName)
    {
        return (categoryCode == categoryCodeOf(categoryName));
    }

    public static final int defaultCategory()
    {
        return 0;
    }

    public static final int categoryCodeOf(String name)
    {
        return lookupCode(name);
    }

    public static final String categoryName(int category)
    {
        return lookupName(category);
    }

    private static int lookupCode(String name)
    {
        Integer code;
        // For example "FLIGHT" gives ScheduledEventType.FLIGHT_DEPARTURE, while null or "BOAT"
        // gives 0.
        return (name == null || (code = codeByName.get(name)) == null) ? 0 : code;
    }

    private static String lookupName(int code)
    {
        String name;
        // Case labels must be distinct constant expressions, so no two of these ScheduledEventType
        // values can be equal; a code with no case gives null.
        switch (code)
        {
            case ScheduledEventType.FLIGHT_CHECKIN:
                name = "FLIGHT_CHECKIN";
                break;
            case ScheduledEventType.FLIGHT_CONNECTION:
                name = "FLIGHT_CONNECTION";
                break;
            case ScheduledEventType.FLIGHT_DEPARTURE:
                // FLIGHT_DEPARTURE prints as FLIGHT, the name populate registers it under, so
                // typeCodeOf(typeName(c)) returns c for this code.
                name = "FLIGHT";
                break;
            case ScheduledEventType.FLIGHT_ARRIVAL:
                name = "FLIGHT_ARRIVAL";
                break;
            case ScheduledEventType.HOTEL_CHECKIN:
                name = "HOTEL_CHECKIN";
                break;
            case ScheduledEventType.HOTEL_CHECKOUT:
                name = "HOTEL_CHECKOUT";
                break;
            case ScheduledEventType.HOTEL_NIGHT:
                name = "HOTEL_NIGHT";
                break;
            case ScheduledEventType.CAR_PICKUP:
                name = "CAR_PICKUP";
                break;
            case ScheduledEventType.CAR_DROPOFF:
                name = "CAR_DROPOFF";
                break;
            case ScheduledEventType.TRAIN_DEPARTURE:
                name = "TRAIN_DEPARTURE";
                break;
            case ScheduledEventType.TRAIN_ARRIVAL:
                name = "TRAIN_ARRIVAL";
                break;
            case ScheduledEventType.TRAIN_CHANGE:
                name = "TRAIN_CHANGE";
                break;
            case ScheduledEventType.MEETING:
                name = "MEETING";
                break;
            case ScheduledEventType.WELCOME:
                name = "WELCOME";
                break;
            case ScheduledEventType.TRIP:
                name = "TRIP";
                break;
            default:
                name = null;
                break;
        }
        return name;
    }

    private static final void populate()
    {
        // codes[i] is registered under names[i]
        int[] codes = new int[]{
            // trip
            ScheduledEventType.TRIP,
            // categories
            ScheduledEventType.FLIGHT_CONNECTION, // FLIGHT_CONNECTION
            ScheduledEventType.FLIGHT_ARRIVAL, // FLIGHT_ARRIVAL
            ScheduledEventType.FLIGHT_CHECKIN, // FLIGHT_CHECKIN
            ScheduledEventType.FLIGHT_DEPARTURE, // FLIGHT
            ScheduledEventType.HOTEL_CHECKIN, // HOTEL_CHECKIN
            ScheduledEventType.HOTEL_CHECKOUT, // HOTEL_CHECKOUT
            ScheduledEventType.HOTEL_NIGHT, // HOTEL_NIGHT
            ScheduledEventType.CAR_PICKUP, // CAR_PICKUP
            ScheduledEventType.CAR_DROPOFF, // CAR_DROPOFF
            ScheduledEventType.TRAIN_DEPARTURE, // TRAIN_DEPARTURE
            ScheduledEventType.TRAIN_ARRIVAL, // TRAIN_ARRIVAL
            ScheduledEventType.TRAIN_CHANGE, // TRAIN_CHANGE
            ScheduledEventType.MEETING, // MEETING
            ScheduledEventType.WELCOME, // WELCOME
        };
        // Must match codes in length and order because the loop pairs them by index; a shorter
        // names array throws ArrayIndexOutOfBoundsException.
        String[] names = new String[]{
            "TRIP",
            "FLIGHT_CONNECTION",
            "FLIGHT_ARRIVAL",
            "FLIGHT_CHECKIN",
            "FLIGHT",
            "HOTEL_CHECKIN",
            "HOTEL_CHECKOUT",
            "HOTEL_NIGHT",
            "CAR_PICKUP",
            "CAR_DROPOFF",
            "TRAIN_DEPARTURE",
            "TRAIN_ARRIVAL",
            "TRAIN_CHANGE",
            "MEETING",
            "WELCOME",
        };
        for (int i = 0; i < codes.length; ++i)
        {
            // Autoboxes the code for the map; a repeated name would keep only the last code put
            // under it.
            Integer code = codes[i];
            String name = names[i];
            codeByName.put(name, code);
        }
    }
}
