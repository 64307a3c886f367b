/*
 * Holds the app-wide configuration. A server entry, selected through setServerEntry, fixes the
 * hosts; the live configuration is used until one is selected. Each URL getter rebuilds its
 * address from whichever entry is current at call time, so switching entries changes every URL
 * obtained afterwards. Static helpers build permission names, variant ids and request parameters,
 * checking some of their values through the AppConstants subclass, which getInstance creates once.
 * The remaining static methods are fixed build flags that branded builds read.
 */
package com.galletix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import com.welderel.AppContext;

/**
 * Settings shared by every branded build: the selected server entry, the service URLs built
 * from its hosts, and the feature flags of the build. AppConstants adds the brand's own values.
 */
public abstract class AppConfigBase
{
    /**
     * These three public constants all hold the same value; appId and applicationId are aliases of
     * it.
     */
    public static final String FACEBOOK_APP_ID = "0";
    public static final String appId = FACEBOOK_APP_ID;
    /** Application id sent with Facebook sign-in; the same id names the account ("@facebook@id@user"). */
    public static final String applicationId = FACEBOOK_APP_ID;

    /**
     * Action names accepted by isSupportedAction; matching is exact and case-sensitive.
     */
    private static final String[] SUPPORTED_ACTIONS = { "NO_ACTION", "BOOK_HOTEL", "OPEN_SEARCH_HOTEL_SCREEN", "ACTION_OPEN_SEARCH_CAR_SCREEN" };

    /**
     * Volatile, so an entry selected on one thread is seen by URL getters running on other
     * threads.
     */
    private static volatile ServerConfig serverEntry;
    private static volatile boolean gold;
    private static AppConstants instance;

    /**
     * Creates the single AppConstants lazily under the class lock, so concurrent first calls still
     * get one instance.
     */
    public static synchronized AppConstants getInstance()
    {
        if (instance == null)
        {
            instance = new AppConstants();
        }
        return instance;
    }

    public static void setServerEntry(ServerEntry entry)
    {
        // Any entry that is not a ServerConfig throws ClassCastException here; passing null clears
        // the selection and brings back the live fallback.
        serverEntry = (ServerConfig) entry;
    }

    /** The selected server entry; the live one until LocalApplication selects one. */
    public static ServerConfig getCurrentEnvironment()
    {
        // Read once into a local so the null check and the return see the same value even if
        // another thread changes the selection.
        ServerConfig entry = serverEntry;
        // The fallback is a new LiveConfig on every call and is never stored, so serverEntry stays
        // null until a real selection.
        return entry != null ? entry : new LiveConfig();
    }

    public static String getDefaultServerEnvironment()
    {
        return AppConstants.getLiveHost();
    }

    // ---- service URLs of the selected server entry

    private static String api(String path) { return getCurrentEnvironment().getApiUrl() + path; }
    /**
     * api prefixes the entry's API URL and web its base URL, both by plain string concatenation; a
     * URL ending in "/" would produce a double slash before each path.
     */
    private static String web(String path) { return getCurrentEnvironment().getBaseUrl() + path; }

    public String getBaseUrl() { return getCurrentEnvironment().getBaseUrl(); }
    /**
     * Every getter calls getCurrentEnvironment afresh rather than caching, which is what makes
     * switching server entries take effect immediately.
     */
    public String getPollingUrl() { return api("/poll/GetSyncInfo"); }
    public String getSyncUrl() { return api("/li-web-services/syncItineraryService/SyncOperation/v8"); }
    public String getRegisterPollingUrl() { return api("/li-web-services/registerForPolling/v3"); }
    public String getReverseGeocodeUrl() { return api("/li-web-services/reverseGeoCodingServlet"); }
    public String getShareTripUrl() { return api("/li-web-services/shareTripServlet"); }
    public String getFlightStatusUrl() { return api("/li-web-services/flight-status-service/status?"); }
    public String getClientUsageUrl() { return api("/li-web-services/clientUsage"); }
    public String getAllTripsUrl() { return api("/li-web-services/pastTrips/all"); }
    public String getTripUrlPrefix() { return api("/li-web-services/pastTrips/trip?id="); }
    public String getMissingAccommodationsUrl() { return api("/mobile-web/cards/missingAccommodations.json"); }
    public String getPastLocationsBaseUrl() { return api("/mobile-web/cards/pastLocations.json?"); }
    public String getOffChannelUrl() { return api("/mobile-web/trip/offChannel.json"); }
    public String getLandmarksUrl() { return web("/mobile-web/nearLocation/getLandmarks.html"); }
    public String getAirportSearchUrl() { return web("/resource-service/service/autocomplete/airports.binary?"); }
    public String getCityDatabase() { return getCurrentEnvironment().getSuggestionUrl(); }
    public String getHotelSearchUrl() { return web("/mobile-web/booking/listHotels.html?"); }
    public String getBookingBaseUrl() { return web("/mobile-web/booking/book.html?"); }
    public String getHotelReservationUrl() { return web("/mobile-web/booking/hotelReservation.html"); }
    public String getCarBookingUrl() { return web("/mobile-web/booking/carReservation.html"); }
    public String getCarReservationDetailsUrl() { return web("/mobile-web/booking/carReservationDetails.html"); }
    public String getTermsAndConditionsUrl() { return getCurrentEnvironment().getTermsUrl(); }
    public String getImagesUrl() { return web("/mobile-web/images/resolve.html"); }
    public String getCurrencyRatesUrl() { return getCurrentEnvironment().getCurrencyRatesUrl(); }
    /**
     * The app id is appended to the query string without URL-encoding.
     */
    public String getShareTextsUrl(Context context) { return web("/mobile-web/texts/share.txt?appId=" + AppConstants.getAppId(context)); }
    public String getFacebookTextsUrl(Context context) { return web("/mobile-web/texts/facebook.txt?appId=" + AppConstants.getAppId(context)); }
    public String getLinkedInLoginUrl() { return web("/trips/linkedIn/connect.mhtml?"); }
    public String getLinkedInContactProfileUrl() { return web("/trips/linkedIn/getPerson.mhtml?"); }
    public String getLinkedInSearchUrl() { return web("/trips/linkedIn/linkedInRequest.mhtml?"); }
    public String getLinkedInUpdateStatusUrl() { return web("/trips/linkedIn/statusUpdate.mhtml?"); }
    /**
     * Built from the service base URL, which is neither the web base nor the API URL used by the
     * helpers.
     */
    public String getFlightSearchUrl() { return getCurrentEnvironment().getServiceBaseUrl() + "/webapps/Subscription/z/FSServlet"; }
    public String getPlacesUrl() { return api("/search-service/autocomplete"); }
    public String getVersion() { return "1"; }

    public String getFeedbackUrl(Context context, String userId, String code)
    {
        return getCurrentEnvironment().buildLink(context, userId, code);
    }

    public boolean isSupportedHost(String host)
    {
        ServerConfig entry = getCurrentEnvironment();
        // Accepts a host that names either the entry's web host or its API host; a null host is
        // always rejected.
        return host != null && (isHost(entry.getHost(), host) || isHost(entry.getApiHost(), host));
    }

    /** authority "host" or "host:port" names host. */
    private static boolean isHost(String authority, String host)
    {
        // Authority "h:8080" matches host "h", but "h2" does not, because a prefix match only
        // counts when a colon follows.
        return authority != null && (authority.equals(host) || authority.startsWith(host + ":"));
    }

    public boolean isConnected()
    {
        // Looks the service up through the application context; a missing manager or no active
        // network both give false.
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- permissions, ids

    protected static String buildPermissionPrefix(String prefix)
    {
        return prefix;
    }

    protected static String buildPermission(Context context, int suffixResId)
    {
        // With package "p" and a resource string "x", the result is "p.permission.x"; suffixResId
        // must name a string resource.
        return context.getPackageName() + ".permission." + context.getString(suffixResId);
    }

    public static String getBroadcastPermission(Context context)
    {
        return AppConstants.getGeneralPermission(context);
    }

    public static String getVariantId(Context context)
    {
        // Example: app code "abc" and app id "7" give "abc_7".
        return AppConstants.getAppCode(context) + "_" + AppConstants.getAppId(context);
    }

    public static String getAffiliatePrefix()
    {
        return AppConstants.getPermissionPrefix();
    }

    public static String getUpgradeSignUpFlag(Context context)
    {
        return "0";
    }

    public static void addAppInfo(Bundle params, Context context, int appId)
    {
        // The numeric appId is stored as its decimal text, for example 12 becomes "12".
        params.putString("appId", String.valueOf(appId));
        params.putString("appCode", AppConstants.getAppCode(context));
    }

    public static boolean hasValue(String value)
    {
        return value != null && value.length() > 0;
    }

    public static boolean isSupportedAction(String action)
    {
        // Linear scan over four names; a null action matches nothing, because
        // supported.equals(null) is false.
        for (String supported : SUPPORTED_ACTIONS)
        {
            if (supported.equals(action))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidAction(String action)
    {
        // Requires a non-empty string before the supported-name lookup.
        return hasValue(action) && isSupportedAction(action);
    }

    // ---- build flags

    /** No build makes every user gold; the account's subscription decides. */
    public static boolean isAlwaysGold() { return false; }

    /** Remembers the gold state the legacy home last showed; it decides nothing. */
    public static void setGold(boolean isGold) { gold = isGold; }

    public static boolean isAdsShownForGold() { return false; }
    public static boolean isKindleBuild() { return false; }
    /**
     * True if the build flag is set or the device manufacturer is "Amazon", compared without
     * regard to case.
     */
    public static boolean isKindle() { return isKindleBuild() || "Amazon".equalsIgnoreCase(Build.MANUFACTURER); }
    public static Boolean getHotelBookingEnabledOverride() { return null; }
    public static boolean isCorporateNumberEligibleDefault() { return false; }
    public static Boolean getCorporateNumberEligibleOverride() { return null; }
    public static boolean isTabletBookingAllowed() { return true; }
    public static boolean isCarBookingEnabled() { return true; }
    public static boolean isLimoEnabled() { return true; }
    public static boolean isInsuranceEnabled() { return true; }
    public static boolean isEquipmentRentalEnabled() { return true; }
    public static boolean isCalendarSyncEnabled() { return true; }
    public static boolean isWidgetEnabled(Context context) { return true; }
    public static boolean isAirportMapsEnabled(Context context) { return true; }
    public static boolean isFacebookPopupEnabled(Context context) { return false; }
    public static boolean isMarketingDisabled() { return false; }
    public static boolean isAllTripMessagesEnabled() { return false; }
    public static boolean isShowTravelerName() { return true; }
    public static boolean isWLFlow() { return false; }
    public static boolean isNotificationDefaultPreset() { return true; }
    public static boolean isNotificationsAllowed() { return true; }
    public static boolean isActionBarInitDelayed() { return false; }
    public static boolean keepPrimaryUserIdentifierOnLogout() { return true; }
}
