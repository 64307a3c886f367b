/*
 * Builds the hotel availability query URL from the search parameters. It adds location, optional
 * coordinates, ISO dates, guest and result counts, optional hotel id and cache fields, and the
 * booking currency from settings.
 */
package com.welderel.hotelbooking;

import android.content.Context;

import com.galletix.booking.HotelAvailabilityRequestParams;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.DatePattern;
import com.galletix.utils.UrlEncoder;
import com.welderel.SettingsManager;
import com.welderel.TripUtils;

public final class HotelSearchUrls {

    public static String buildSearchUrl(final Context context, final HotelAvailabilityRequestParams params) {
        final String baseUrl = AppConstants.getInstance().getHotelSearchUrl();
        final StringBuffer sb = new StringBuffer();

        sb.append(baseUrl);
        // No separator is added before "version", so the base URL must already end with one.
        sb.append("version=1.2");

        sb.append("&city=").append(UrlEncoder.encode(params.getCity()));
        sb.append("&state=").append(UrlEncoder.encode(params.getStateCode()));
        sb.append("&country=").append(UrlEncoder.encode(params.getCountryCode()));


        // Coordinates are sent only when the request asks for lat/long search.
        if (params.isUseLatLong()) {
            sb.append("&longtitude=").append(Double.toString(params.getLongitude()));
            sb.append("&latitude=").append(Double.toString(params.getLatitude()));
        }

        // A US-locale formatter keeps the ISO dates the same on every device locale.
        DateFormatter df = DateUtils2.newUsFormatter(DatePattern.ISO_DATE);
        sb.append("&checkInDate=").append(df.format(params.getCheckIn().getTime()));
        sb.append("&checkOutDate=").append(df.format(params.getCheckOut().getTime()));

        sb.append("&adultsNum=").append(Integer.toString(params.getNumOfGuests()));
        sb.append("&numOfResults=").append(Integer.toString(params.getNumOfResults()));
        if (!TripUtils.isEmpty(params.gethotelId())) {
            sb.append("&hotelId=").append(UrlEncoder.encode(params.gethotelId()));
        }
        // The cache fields are empty on the first search and filled by setCacheParams for the
        // follow-up request after a cached response.
        if (!TripUtils.isEmpty(params.getCacheKey())) {
            sb.append("&cacheKey=").append(UrlEncoder.encode(params.getCacheKey()));
        }
        if (!TripUtils.isEmpty(params.getCacheLocation())) {
            sb.append("&cacheLocation=").append(UrlEncoder.encode(params.getCacheLocation()));
        }

        final SettingsManager settingsManager = SettingsManager.getInstance(context);
        final String bookingCurrency = settingsManager.getBookingCurrency();
        // The currency code is always sent, taken from the user's booking currency setting.
        sb.append("&currencyCode=").append(UrlEncoder.encode(bookingCurrency));

        return sb.toString();
    }
}
