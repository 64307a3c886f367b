/*
 * Interprets an incoming deep link and records what it points to. parseLink first clears the
 * previous result, then splits the link's query into decoded parameters and reads the_link, an
 * inner URL. The inner URL's path, without its query, is compared against the current
 * environment's link URLs to pick a type from 1 to 8, or 0 when nothing matches. For hotel search,
 * hotel details and trip details links, the inner query is parsed again to build a
 * HotelAvailabilityRequestParams or to take a trip id. Results live in instance fields, so the
 * getters return meaningful values only after parseLink, and the next call replaces them.
 */
package com.galletix.utils;

import com.galletix.booking.HotelAvailabilityRequestParams;
import com.welderel.AppContext;
import com.welderel.SettingsManager;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A utility class for parsing various deeplinks */
public class HotelDeepLinkParser
{
    private String linkUrl;
    /**
     * 0 means no recognised link; 1 to 8 are the codes that getLinkUrlForType accepts.
     */
    private int linkType;
    private String tripId;
    private HotelAvailabilityRequestParams hotelParams;
    /**
     * Set only for hotel search links (type 4) and null for every other type.
     */
    private Map<String, List<String>> queryParams;
    private static final String logTag = HotelDeepLinkParser.class.getSimpleName();

    /**
     * Maps a link type to the URL it is matched against. Types 1 and 6 both map to the view link
     * URL, and 8 maps to a fixed marker instead of a URL. Any other value, including 0, gives
     * UNKNOWN, which is also what getActivityUrl returns after an unmatched link.
     */
    public static final String getLinkUrlForType(int linkType)
    {
        String result;

        switch (linkType)
        {
            case 1:
                result = AppConstants.getCurrentEnvironment().getViewLinkUrl();
                break;
            case 2:
                result = AppConstants.getCurrentEnvironment().getMapLinkUrl();
                break;
            case 3:
                result = AppConstants.getCurrentEnvironment().getTripDetailsLinkUrl();
                break;
            case 4:
                result = AppConstants.getCurrentEnvironment().getHotelQueryLinkUrl();
                break;
            case 5:
                result = AppConstants.getCurrentEnvironment().getHotelDetailsLinkUrl();
                break;
            case 6:
                result = AppConstants.getCurrentEnvironment().getViewLinkUrl();
                break;
            case 7:
                result = AppConstants.getCurrentEnvironment().getConfirmRegistrationUrl();
                break;
            case 8:
            	result = "OPEN_GO_GOLD";
            	break;
            default:
                result = "UNKNOWN";
                break;
        }

        return result;
    }

    /**
     * Builds search parameters from an inner query. It returns null when there is neither a city
     * with a country nor a pair of non-zero coordinates.
     */
    private HotelAvailabilityRequestParams buildHotelParams(final Map<String, List<String>> params)
    {
        // params
        final String longitudeValue = getFirstParam(params, "location.longitude");
        final String latitudeValue = getFirstParam(params, "location.latitude");

        String city = getFirstParam(params, "location.city");
        String stateCode = getFirstParam(params, "location.state");
        String countryCode = getFirstParam(params, "location.country");
        final String checkInDate = getFirstParam(params, "checkInDate");
        final String checkOutDate = getFirstParam(params, "checkOutDate");
        final String numGuests = getFirstParam(params, "adults");
        final String dealsOnly = getFirstParam(params, "deals");

        Double longitude;
        try
        {
            // Double.parseDouble(null) throws NullPointerException, so a missing coordinate lands
            // in this catch and becomes null, just like an unparsable one.
            longitude = Double.parseDouble(longitudeValue);
        }
        catch (Exception e)
        {
            DebugLog.logErrorThrowable(logTag, "error parsing longitude", e);
            longitude = null;
        }

        Double latitude;
        try
        {
            latitude = Double.parseDouble(latitudeValue);
        }
        catch (Exception e)
        {
            DebugLog.logErrorThrowable(logTag, "error parsing latitude", e);
            latitude = null;
        }

        // Integer.parseInt(null) throws NumberFormatException, so a missing adults value keeps one
        // guest, as a non-numeric value such as two does.
        int numGuestsValue = 1;
        try
        {
            numGuestsValue = Integer.parseInt(numGuests);
        }
        catch (NumberFormatException e)
        {
            // keep the default of one guest
        }

        DateFormatter dateFormatter = DateUtils2.newUsFormatter(DatePattern.ISO_DATE);
        Calendar calendarStartDate = Calendar.getInstance();
        try
        {
            // A missing or unparsable check-in leaves this calendar at the current date and time
            // from Calendar.getInstance().
            calendarStartDate.setTime(dateFormatter.parse(checkInDate));
        }
        catch (Exception e)
        {
            DebugLog.logErrorThrowable(logTag, "error parsing date", e);
        }

        Calendar calendarEndDate = Calendar.getInstance();
        try
        {
            // If check-in also failed, the fallback gives three days after now. A valid check-in
            // on the 10th with no check-out gives the 13th.
            calendarEndDate.setTime(dateFormatter.parse(checkOutDate));
        }
        catch (Exception e)
        {
            // if we cannot get the check out date use the check in date + 3
            // days
            calendarEndDate.setTime(calendarStartDate.getTime());
            calendarEndDate.add(Calendar.DATE, 3);
        }

        boolean dealsOnlyValue = false;
        try
        {
            // Boolean.parseBoolean does not throw; null, or any text other than true in any letter
            // case, yields false.
            dealsOnlyValue = Boolean.parseBoolean(dealsOnly);
        }
        catch (Exception e)
        {
        }

        HotelAvailabilityRequestParams requestParams = null;
        // Example: a city and country with no coordinates gives params with useLatLong false.
        // Longitude 10 and latitude 20 with no city still pass, giving useLatLong true and a null
        // city.
        if ((city != null && countryCode != null)
                || ((longitude != null && longitude != 0) && (latitude != null && latitude != 0)))
        {
            requestParams = new HotelAvailabilityRequestParams();

            // A single zero coordinate does not lead here. With a city and country present,
            // longitude 0 and latitude 20, the else branch runs and useLatLong is true.
            if (longitude == null || latitude == null)
            {
               requestParams.setUseLatLong(false);
            }
            else
            {
                // set the parameters
                requestParams.setLongitude(longitude);
                requestParams.setLatitude(latitude);
                requestParams.setUseLatLong(true);
            }

            // sets the location
            requestParams.setCity(city);
            requestParams.setStateCode(stateCode);
            requestParams.setCountryCode(countryCode);
            requestParams.setNumOfGuests(numGuestsValue);
            requestParams.setCheckIn(calendarStartDate);
            requestParams.setCheckOut(calendarEndDate);
            requestParams.setDealsOnly(dealsOnlyValue);

            // merge the WM service ids
            SettingsManager settingsManager = SettingsManager.getInstance(AppContext.getContext());
            String topGuid = settingsManager.getTopGuid();
            String subGuid = settingsManager.getSubGuid();

            if (topGuid != null && !topGuid.isEmpty())
            {
                requestParams.setTopGuid(topGuid);
            }
            if (subGuid != null && !subGuid.isEmpty())
            {
                requestParams.setSubGuid(subGuid);
            }
        }

        return requestParams;
    }

    /**
     * Returns null for an absent key or an empty list. With repeated keys the first value wins, so
     * adults=2&adults=3 gives 2.
     */
    private static String getFirstParam(Map<String, List<String>> params, String name)
    {
        List<String> paramsList = params.get(name);

        return (paramsList == null || paramsList.isEmpty()) ? null : paramsList.get(0);
    }

    /**
     * Unlike buildHotelParams, this never returns null. Guests are fixed at one, the hotel id may
     * be null, and the dates come from the keys chekinDate and chekoutDate, with the same
     * fallbacks of now and now plus three days.
     */
    private HotelAvailabilityRequestParams buildHotelParamsForId(final Map<String, List<String>> params)
    {
        final String externalHotelId = getFirstParam(params, "externalHotelId");

        final String checkInDate = getFirstParam(params, "chekinDate");
        final String checkOutDate = getFirstParam(params, "chekoutDate");

        DateFormatter dateFormatter = DateUtils2.newUsFormatter(DatePattern.ISO_DATE);
        Calendar calendarStartDate = Calendar.getInstance();
        try
        {
            calendarStartDate.setTime(dateFormatter.parse(checkInDate));
        }
        catch (Exception e)
        {
            DebugLog.logErrorThrowable(logTag, "error parsing date", e);
        }

        Calendar calendarEndDate = Calendar.getInstance();
        try
        {
            calendarEndDate.setTime(dateFormatter.parse(checkOutDate));
        }
        catch (Exception e)
        {
            // if we cannot get the check out date use the check in date + 3
            // days
            calendarEndDate.setTime(calendarStartDate.getTime());
            calendarEndDate.add(Calendar.DATE, 3);
        }

        HotelAvailabilityRequestParams requestParams = new HotelAvailabilityRequestParams();
        requestParams.setNumOfGuests(1);
        requestParams.setCheckIn(calendarStartDate);
        requestParams.setCheckOut(calendarEndDate);
        requestParams.sethotelId(externalHotelId);

        return requestParams;
    }

    /**
     * Splits at the first ?, then on &, then each pair at its first =, and URL-decodes both parts
     * as UTF-8. Repeated keys collect their values in order, and a link without ? gives an empty
     * map.
     */
    private Map<String, List<String>> parseQuery(final String link)
    {
        Map<String, List<String>> params = new HashMap<>();
        String[] urlParts = link.split("\\?", 2);
        
        if (urlParts.length > 1)
        {
            String query = urlParts[1];
            for (String param : query.split("&"))
            {
                String[] pair = param.split("=", 2);
                String key = "";
                String value = "";

                try
                {
                    // For a pair with no =, the key is decoded before pair[1] throws, so a&b=1
                    // maps a to an empty string and b to 1. If the key fails to decode, an empty
                    // value is stored under an empty key.
                    key = URLDecoder.decode(pair[0], "UTF-8");
                    value = URLDecoder.decode(pair[1], "UTF-8");
                }
                catch (Exception e)
                {
                }

                List<String> values = params.get(key);
                if (values == null)
                {
                    values = new ArrayList<String>();
                    params.put(key, values);
                }
                values.add(value);
            }
        }

        return params;
    }

    private void reset()
    {
        linkType = 0;
        linkUrl = null;
        tripId = null;
        hotelParams = null;
        queryParams = null;
    }

    public int getLinkType()
    {
        return linkType;
    }

    public void parseLink(String link)
    {
        // Clears every field first, so nothing from an earlier link survives, even when this link
        // is null or matches nothing.
        reset();

        if (link != null)
        {
            Map<String, List<String>> params = parseQuery(link);

            // The outer query is split on & before decoding, so the inner link's own query must be
            // percent-encoded in the outer link. Otherwise its later parameters become separate
            // outer parameters.
            String theLink = getFirstParam(params, "the_link");
            if (theLink != null)
            {
	            if (DebugLog.isDebugEnabled())
	            {
	                DebugLog.logDebug("wm", "theLinkUrl = " + theLink);
	            }
	
	            linkUrl = theLink.split("\\?")[0];
	
	            // Types 1 and 2 need an exact match, while the rest use prefix or substring
	            // checks, and the first match wins. An inner link equal to the view URL becomes
	            // type 1, while a longer one that starts with it can only reach type 6. Reordering
	            // these branches changes which type a link gets.
	            if (linkUrl.equals(getLinkUrlForType(1)))
	            {
	                linkType = 1;
	            }
	            else if (linkUrl.equals(getLinkUrlForType(2)))
	            {
	                linkType = 2;
	            }
	            else if (linkUrl.startsWith(getLinkUrlForType(4)))
	            {
	                // hotel search
	                linkType = 4;
	                Map<String, List<String>> theLinkParams = parseQuery(theLink);
	                queryParams = theLinkParams;
	                hotelParams = buildHotelParams(theLinkParams);
	            }
	            else if (linkUrl.startsWith(getLinkUrlForType(5)))
	            {
	                // hotel details
	                linkType = 5;
	                Map<String, List<String>> theLinkParams = parseQuery(theLink);
	                hotelParams = buildHotelParamsForId(theLinkParams);
	            }
	            else if (linkUrl.startsWith(getLinkUrlForType(3)))
	            {
	                // trip details
	                linkType = 3;
	                Map<String, List<String>> theLinkParams = parseQuery(theLink);
	                tripId = getFirstParam(theLinkParams, "tripId");
	            }
	            else if (linkUrl.startsWith(getLinkUrlForType(6)))
	            {
	                linkType = 6;
	            }
                else if (linkUrl.startsWith(getLinkUrlForType(8)))
                {
                    linkType = 8;
                }
	            else if (linkUrl.contains("confirmEmail"))
                {
                    linkType = 7;
                }
            } 
            else if (StringUtils.isNotBlank(link))
            {
            	// without the_link only the confirm email and go gold links are detected
            	if (link.contains(getLinkUrlForType(7)))
                {
                    linkType = 7;
                }
                else if (link.contains(getLinkUrlForType(8)))
                {
                	linkType = 8;
                }
            }
        }
    }

    public String getTripId()
    {
        return tripId;
    }

    public void logActivityInfo(String tag)
    {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(tag, "ActivityTypeUrl = " + getActivityUrl());
            DebugLog.logDebug(tag, "ActivityTripId = " + getTripId());

            final HotelAvailabilityRequestParams hotelParams = getHotelParams();
            if (hotelParams != null)
            {
                DebugLog.logDebug(logTag, "ActivityHotelInfo = " + hotelParams.toString());
            }
        }
    }

    public HotelAvailabilityRequestParams getHotelParams()
    {
        return hotelParams;
    }

    public Map<String, List<String>> getQueryParams()
    {
        return queryParams;
    }

    public String getActivityUrl()
    {
        // Converts the current type back through getLinkUrlForType, so type 0 gives UNKNOWN and
        // type 8 gives the fixed marker.
        return getLinkUrlForType(getLinkType());
    }
}
