package com.welderel.notifications;

import java.util.HashMap;

/**
 * Maps type and category names to int codes and back. Types and categories share one code space.
 * Code 0 is the default and is also the result for null or unknown names.
 */
public class NotificationTypes
{
    private static final HashMap<String,Integer> codeByName = new HashMap<String, Integer>();

    /**
     * Fills codeByName once, when the class loads, before any lookup can run.
     */
    static
    {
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
     * True when categoryName resolves to categoryCode. A null or unknown name therefore matches
     * only code 0.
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

    /**
     * Returns 0 for null or unregistered names, the same value as defaultType and defaultCategory.
     */
    private static int lookupCode(String name)
    {
        Integer code;
        return (name == null || (code = codeByName.get(name)) == null) ? 0 : code;
    }

    /**
     * Reverse of the codeByName map. Each code here must carry the same name that populate
     * registers for it, or toString shows a name that doesn't map back to its code. Returns null
     * for 0 and for any code not listed.
     */
    private static String lookupName(int code)
    {
        String name;
        switch (code)
        {
            case 16:
                name = "FLIGHT_CHECKIN";
                break;
            case 17:
                name = "FLIGHT_CONNECTION";
                break;
            case 18:
                name = "FLIGHT";
                break;
            case 19:
                name = "FLIGHT_ARRIVAL";
                break;
            case 20:
                name = "HOTEL_CHECKIN";
                break;
            case 21:
                name = "HOTEL_CHECKOUT";
                break;
            case 22:
                name = "HOTEL_NIGHT";
                break;
            case 23:
                name = "CAR_PICKUP";
                break;
            case 24:
                name = "CAR_DROPOFF";
                break;
            case 25:
                name = "TRAIN_DEPARTURE";
                break;
            case 26:
                name = "TRAIN_ARRIVAL";
                break;
            case 27:
                name = "TRAIN_CHANGE";
                break;
            case 28:
                name = "MEETING";
                break;
            case 29:
                name = "WELCOME";
                break;
            case 30:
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
        final Integer typeTrip = Integer.valueOf(30);
        final Integer categoryConnection = Integer.valueOf(17);
        final Integer categoryArrival = Integer.valueOf(19);
        final Integer categoryCheckin = Integer.valueOf(16);
        final Integer categoryAir = Integer.valueOf(18);
        final Integer categoryCheckInOut = Integer.valueOf(20);
        final Integer categoryInOut = Integer.valueOf(21);
        final Integer categoryNight = Integer.valueOf(22);
        final Integer categoryRental = Integer.valueOf(23);
        final Integer categoryReturn = Integer.valueOf(24);
        final Integer categoryDeparture = Integer.valueOf(25);
        final Integer categoryTrainArrival = Integer.valueOf(26);
        final Integer categoryChange = Integer.valueOf(27);
        final Integer categoryMeeting = Integer.valueOf(28);
        final Integer categoryWelcome = Integer.valueOf(29);
        // codes[i] is registered under names[i]
        int[] codes = new int[]{
            // trip
            typeTrip,
            // categories
            categoryConnection, // FLIGHT_CONNECTION
            categoryArrival, // FLIGHT_ARRIVAL
            categoryCheckin, // FLIGHT_CHECKIN
            categoryAir, // FLIGHT
            categoryCheckInOut, // HOTEL_CHECKIN
            categoryInOut, // HOTEL_CHECKOUT
            categoryNight, // HOTEL_NIGHT
            categoryRental, // CAR_PICKUP
            categoryReturn, // CAR_DROPOFF
            categoryDeparture, // TRAIN_DEPARTURE
            categoryTrainArrival, // TRAIN_ARRIVAL
            categoryChange, // TRAIN_CHANGE
            categoryMeeting, // MEETING
            categoryWelcome, // WELCOME
        };
        // Entry i is registered under codes[i], so this array must keep the same order as codes
        // and have at least as many entries.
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
        // A name that appears twice keeps the code of its later entry, because put replaces the
        // earlier one.
        for (int i = 0; i < codes.length; ++i)
        {
            Integer code = codes[i];
            String name = names[i];
            codeByName.put(name, code);
        }
    }
}
