/*
 * Static helpers, mostly for trip cities and display metrics. The trip methods share one path:
 * addTripCities walks an itinerary's items and feeds each item's locations to addCityVisit.
 * addCityVisit fills a map keyed by city id with the earliest visit of each city. sortedCityVisits
 * then orders those visits by date, and callers reduce them to visits, locations or ids.
 * getCityVisitsOn and getCityIdsOn merge every assigned trip from the date into one map, and the
 * display helpers share a metrics cache that only the main thread fills.
 */
package com.welderel;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.FlightLeg;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.TrainLeg;
import com.galletix.schemas.itinerary.TrainType;
import com.galletix.utils.AppConstants;
import com.galletix.utils.ServiceNames;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TripUtils {
    private static final String TAG = TripUtils.class.getSimpleName();

    /**
     * Returns the index of the current city in the cities, or zero if it is not found.
     */
    public static int indexOfCity(String current, String[] cities) {
        // Zero is returned for a match at index 0, for no match and for a null current: current
        // "B" in ["A","B"] gives 1, while "C" gives 0. cities is read only when current is
        // non-null, and it must then be non-null.
        int result = 0;

        if (current != null) {
            for (int i = 0; i < cities.length; i++) {
                if (current.equals(cities[i])) {
                    return i;
                }
            }

            // In case of failure, the index value will remain the default... Zero.
            DebugLog.logDebug(TAG, "Can't find current city code in trip cities");
        }

        return result;
    }

    /**
     * Returns the display metrics of the specified context.
     * 
     * @param context
     */
    public static DisplayMetrics readDisplayMetrics(Context context) {
        // Fills a new metrics object from the window service's default display on every call;
        // getCachedDisplayMetrics decides when a result is reused.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        return dm;
    }

    /**
     * Returns the screen size based on the current display metrics of the application.
     */
    public static String getScreenSize() {
        // Uses the cached metrics on the main thread and a fresh read on other threads, then
        // formats them as width x height.
        return formatScreenSize(getCachedDisplayMetrics());
    }

    /**
     * Returns the access token expiration validation message, or null if the token is not about to expire.
     */
    public static String getTokenExpirationMessage(Context ctx, long expiresIn) {
        String errorMessage = null;

        // Computed the timeout with additional time. By setting up the offset
        // we leave a small window of sync time in case of an expiring token.
        // Note, if expiresIn is set to zero, no time is set to the token, there
        // is no need to verify if the token has expired.
        long timeoutWindow = 1800000L;
        long tokenExpiration = System.currentTimeMillis() + timeoutWindow;
        // expiresIn is compared as an absolute time in ms with now plus the window. With now at
        // 1,000,000 the bound is 2,800,000, so 2,000,000 yields the message and 3,000,000 yields
        // null.
        if (0 != expiresIn && expiresIn < tokenExpiration) {
            errorMessage = ctx.getString(R.string.facebook_token_expiration_error_message);
        }

        return errorMessage;
    }

    /**
     * Returns the screen size based on a defined display metrics.
     * 
     * @param metrics
     */
    public static String formatScreenSize(DisplayMetrics metrics) {
        StringBuilder sb = new StringBuilder();

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Width comes first, so a display 1080 wide and 1920 tall gives "1080x1920".
        sb.append(width).append('x').append(height);

        return sb.toString();
    }

    /**
     * Returns the symbol of the currency. Without a symbol, returns the currency code if selectDefault is set, otherwise an empty string.
     */
    public static String getCurrencySymbol(String last_selected_currency, boolean selectDefault) {
        String result = null;

        // Currency.getInstance throws NullPointerException for a null code and
        // IllegalArgumentException for a code that is not a supported ISO 4217 code, so such input
        // never reaches the default below.
        Currency currency = Currency.getInstance(last_selected_currency);
        result = currency.getSymbol();
        if (result == null) {
            if (selectDefault) {
                result = last_selected_currency != null ? last_selected_currency : "";
            } else {
                result = "";
            }
        }

        return result;
    }

    /**
     * Indicates which cities are visited in the specific itinerary.
     */
    public static ArrayList<CityVisit> getCityVisits(Itinerary itinerary) {
        // The map is local to this call, so visits are keyed by city id within this one itinerary
        // and each city keeps its earliest date.
        HashMap<String, CityVisit> citiesVisits = new HashMap<String, CityVisit>();

        addTripCities(citiesVisits, itinerary, false);

        return sortedCityVisits(citiesVisits);
    }

    /**
     * Gets the visits of each city in all assigned itineraries from the date.
     */
    public static ArrayList<CityVisit> getCityVisitsOn(Date date) {
        // The repository result is copied so it can be walked by index. The assigned trips all
        // share one map, so a city visited in two trips is kept once, with its earliest date.
        List<Itinerary> trips = new ArrayList<Itinerary>(TripRepository.findTripsFrom(date));
        HashMap<String, CityVisit> citiesVisits = new HashMap<String, CityVisit>();
        for (int tripIndex = 0; tripIndex < trips.size(); tripIndex++) {
            Itinerary itinerary = trips.get(tripIndex);

            // We collect only assigned trips.
            if (!itinerary.isUnassigned()) {
                addTripCities(citiesVisits, itinerary, false);
            }
        }

        return sortedCityVisits(citiesVisits);
    }

    /**
     * Gets the location of each city visited in the itinerary, ordered by visit.
     */
    public static List<Location> getCityLocations(Itinerary itineray, boolean forTrip) {
        HashMap<String, CityVisit> citiesVisits = new HashMap<String, CityVisit>();

        // forTrip is passed through, so with true only locations marked as in-trip survive into
        // the sorted list.
        addTripCities(citiesVisits, itineray, forTrip);

        ArrayList<CityVisit> allCities = sortedCityVisits(citiesVisits);
        ArrayList<Location> result = new ArrayList<Location>();
        // The locations keep the date order of the sorted visits, but the dates themselves are
        // dropped.
        for (CityVisit cityVisit : allCities) {
            result.add(cityVisit.location);
        }

        return result;
    }

    /**
     * Gets the city ids of all assigned itineraries from the date, ordered by visit.
     */
    public static String[] getCityIdsOn(Date date, boolean forTrip) {
        // Merges trips the same way as getCityVisitsOn, but also applies the forTrip filter and
        // reduces the result to city ids in visit order.
        List<Itinerary> trips = new ArrayList<Itinerary>(TripRepository.findTripsFrom(date));
        HashMap<String, CityVisit> citiesVisits = new HashMap<String, CityVisit>();
        for (int tripIndex = 0; tripIndex < trips.size(); tripIndex++) {
            Itinerary itinerary = trips.get(tripIndex);

            // We collect only assigned trips.
            if (!itinerary.isUnassigned()) {
                addTripCities(citiesVisits, itinerary, forTrip);
            }
        }

        return toCityIds(citiesVisits);
    }

    /**
     * Adds or replaces one city's visit. A null location or one with an empty city id is ignored,
     * so every map entry has a usable id.
     */
    private static void addCityVisit(HashMap<String, CityVisit> citiesVisits, Location cityLocation, boolean forTrip, Date cityDate) {
        if (cityLocation == null || !StringUtils.isNotEmpty(cityLocation.getCityId())
                || !StringUtils.isNotEmpty(cityLocation.getCityId())) {
            return;
        }

        // With forTrip set, a location is dropped unless isInTripLocation is true; with forTrip
        // false, every location that has a city id passes.
        if (forTrip && !(forTrip && cityLocation.isInTripLocation())) {
            return;
        }

        // Keep the earliest visit of each city.
        CityVisit visit = citiesVisits.get(cityLocation.getCityId());
        // A later or equal date leaves the stored visit in place: city X stored at 10:00 is
        // replaced by an 08:00 visit, but not by one at 12:00 or another at 10:00. cityDate must
        // be non-null for this comparison and for the later sort.
        if (visit == null || visit.date.after(cityDate)) {
            visit = new CityVisit();
            visit.location = cityLocation;
            visit.date = cityDate;

            citiesVisits.put(cityLocation.getCityId(), visit);
        }
    }

    /**
     * The item type code decides the cast and which locations count, and codes other than the six
     * listed add nothing. Pickup, origin and start locations are paired with getTime(5), and
     * drop-off, destination and end locations with getTime(9). Hotels use getTime(6) and meetings
     * getTime(5).
     */
    private static void addTripCities(HashMap<String, CityVisit> citiesVisits, Itinerary itinerary, boolean forTrip) {
        List<ItineraryItem2> items = itinerary.getItems();
        for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
            ItineraryItem2 item = items.get(itemIndex);
            switch (item.getItemType()) {
            case 1:
                addCityVisit(citiesVisits, ((CarRental) item).getPickupLocation(), forTrip, item.getTime(5));
                addCityVisit(citiesVisits, ((CarRental) item).getDropOffLocation(), forTrip, item.getTime(9));
                break;
            case 2:
                // Only the first leg's origin and destination are recorded, so later legs of the
                // flight add no cities.
                addCityVisit(citiesVisits, ((FlightType) item).getLegs().get(0).getOrigin(), forTrip, item.getTime(5));
                addCityVisit(citiesVisits, ((FlightType) item).getLegs().get(0).getDestination(), forTrip, item.getTime(9));
                break;
            case 3:
                addCityVisit(citiesVisits, ((HotelItem) item).getLocation(), forTrip, item.getTime(6));
                break;
            case 5:
                addCityVisit(citiesVisits, ((Meeting) item).getLocation(), forTrip, item.getTime(5));
                break;
            case 6:
                // As with flights, only the first train leg is read.
                addCityVisit(citiesVisits, ((TrainType) item).getTrainLegs().get(0).getOrigin(), forTrip, item.getTime(5));
                addCityVisit(citiesVisits, ((TrainType) item).getTrainLegs().get(0).getDestination(), forTrip, item.getTime(9));
                break;
            case 10:
                addCityVisit(citiesVisits, ((Booking) item).getStartLocation(), forTrip, item.getTime(5));
                addCityVisit(citiesVisits, ((Booking) item).getEndLocation(), forTrip, item.getTime(9));
                break;
            }
        }
    }

    /**
     * A location is invalid if either coordinate is exactly zero, so latitude 0 with longitude 10
     * fails here.
     */
    public static boolean isValidLocation(Location location) {
        return location != null && location.getLatitude() != 0 && location.getLongitude() != 0;
    }

    /**
     * Unlike isValidLocation, only the pair (0, 0) is rejected besides nulls, so latitude 0 with
     * longitude 10 passes.
     */
    public static boolean isValidCoordinate(Double latitude, Double longitude) {
        return longitude != null && latitude != null && !(longitude == 0 && latitude == 0);
    }

    public static <T> boolean equalsNullSafe(T object1, T object2) {
        // Two nulls count as equal; otherwise object1's equals decides.
        return object1 == null ? object2 == null : object2 != null && object1.equals(object2);
    }

    public static boolean isBlank(String string) {
        // Strings of only whitespace count as blank: "  " gives true, while " a " gives false.
        return string == null || string.length() == 0 || string.trim().length() == 0;
    }

    public static boolean isNotBlank(String string) {
        return !isBlank(string);
    }

    public static boolean equalsIgnoreEmpty(String first, String second) {
        // Null and empty are treated alike: (null, "") is true, ("", "a") is false, and a
        // non-empty first string uses plain equals.
        return first == null || first.length() == 0 ? second == null || second.length() == 0 : first.equals(second);
    }

    /**
     * @param date
     * @return
     */
    public static String[] getCityIdsOnDate(Date date) {
        // Uses every assigned trip from the date, without the in-trip filter; CityNamesLoadTask
        // calls it with the sync status date.
        return getCityIdsOn(date, false);
    }

    private static String[] toCityIds(HashMap<String, CityVisit> citiesVisits) {
        ArrayList<CityVisit> visits = sortedCityVisits(citiesVisits);
        // The array has one slot per distinct city id, ordered by each city's earliest visit date.
        String[] result = new String[visits.size()];
        int i = 0;
        for (CityVisit visit : visits) {
            result[i++] = visit.location.getCityId();
        }
        return result;
    }

    public static String[] getCityIds(Itinerary itinerary) {
        // Reads a single itinerary, whether assigned or not, with no in-trip filter.
        HashMap<String, CityVisit> citiesVisits = new HashMap<String, CityVisit>();

        addTripCities(citiesVisits, itinerary, false);

        return toCityIds(citiesVisits);
    }

    public static String getCurrentDensityBucket() {
        return getDensityBucket(getCachedDisplayMetrics());
    }

    /**
     * Filled on the first main-thread request and reused by every later main-thread call; other
     * threads neither read nor write it.
     */
    private static DisplayMetrics cachedMetrics;

    // Only the main thread uses and fills the cache.
    private static DisplayMetrics getCachedDisplayMetrics() {
        DisplayMetrics result;
        // isMainThread compares the current looper with the main looper, so any thread without the
        // main looper takes the fresh-read branch.
        if (ViewHelper.isMainThread()) {
            if (cachedMetrics == null) {
                cachedMetrics = readDisplayMetrics(AppContext.getContext());
            }
            result = cachedMetrics;
        } else {
            result = readDisplayMetrics(AppContext.getContext());
        }

        return result;
    }

    /**
     * Converts a display density from the DisplayMetrics class to a named density bucket key.
     */
    public static String getDensityBucket(DisplayMetrics currentMetrics) {
        String result;
        final float currentDensity = currentMetrics.density;
        // Thresholds are checked from the highest down, so each bucket covers a half-open range.
        // Density 2.625 fails 4.0 and 3.0 but passes 2.0, giving XHDPI, while 0.75 falls through
        // to LDPI.
        if (currentDensity >= 4.0) {
            result = "XXXHDPI";
        } else if (currentDensity >= 3.0) {
            result = "XXHDPI";
        } else if (currentDensity >= 2.0) {
            result = "XHDPI";
        } else if (currentDensity >= 1.5) {
            result = "HDPI";
        } else if (currentDensity >= 1.0) {
            result = "MDPI";
        } else {
            result = "LDPI";
        }

        return result;
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static boolean isEmpty(String originalString) {
        return originalString == null || originalString.length() == 0;
    }

    public static boolean containsConfigKey(String s) {
        // s must be non-null. The check is a substring match against three environment hosts and
        // three service names, so any string that contains one of them, such as a full URL,
        // matches.
        return s.contains(AppConstants.getCurrentEnvironment().getProductionHost()) || s.contains(AppConstants.getCurrentEnvironment().getStagingHost())
                || s.contains(AppConstants.getCurrentEnvironment().getDevelopmentHost()) || s.contains(ServiceNames.getInstance().getAuthServiceName())
                || s.contains(ServiceNames.getInstance().getSocialServiceName()) || s.contains(ServiceNames.getInstance().getSyncServiceName());
    }

    public static String getUserCurrencySymbol(Context ctx) {
        // selectDefault is false, so a currency without a symbol yields an empty string rather
        // than its code. An unsupported stored code throws from Currency.getInstance.
        return getCurrencySymbol(SettingsManager.getInstance(ctx).getBookingCurrency(), false);
    }

    private static ArrayList<CityVisit> sortedCityVisits(HashMap<String, CityVisit> citiesVisits) {
        // Cities that share the same date keep the order they come out of the HashMap, which is
        // not defined.
        ArrayList<CityVisit> allCities = new ArrayList<CityVisit>(citiesVisits.values());
        Collections.sort(allCities, new DateOrderComparator());

        return allCities;
    }

    public static void appendIfNotNull(StringBuffer ret, String value, String suffix) {
        // The suffix is appended only after a non-null value, so a null value adds nothing at all.
        if (value != null) {
            ret.append(value);
            if (suffix != null)
                ret.append(suffix);
        }

    }
}
