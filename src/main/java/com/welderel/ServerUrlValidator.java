/*
 * Static checks under validation names, each built on a TripUtils helper.
 */
package com.welderel;

import android.content.Context;

/**
 * String, location and currency checks; the shared ones are TripUtils's.
 */
public class ServerUrlValidator extends TripUtils {

    public static boolean isValid(String value) {
        return isNotBlank(value);
    }

    public static boolean isValidUrl(String url) {
        return isNotBlank(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static String getCurrencyPrefix(Context context) {
        return getUserCurrencySymbol(context);
    }

    public static String toDisplayString(String value) {
        return nullToEmpty(value).trim();
    }
}
