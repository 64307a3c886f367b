/*
 * Implements the geolocation permission API on the platform's process-wide
 * android.webkit.GeolocationPermissions singleton, which is fetched again on every call. Methods
 * that change permissions forward the origin straight through. The two queries are asynchronous,
 * so each wraps the caller's callback in a platform ValueCallback that relays the received value
 * unchanged.
 */
package com.amazon.android.webkit.android;

import android.webkit.GeolocationPermissions;

import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.android.webkit.AmazonValueCallback;

import java.util.Set;

public class AndroidGeolocationPermissions extends AmazonGeolocationPermissions {

    @Override
    public void allow(String origin) {
        GeolocationPermissions.getInstance().allow(origin);
    }

    @Override
    public void clear(String origin) {
        GeolocationPermissions.getInstance().clear(origin);
    }

    @Override
    public void clearAll() {
        GeolocationPermissions.getInstance().clearAll();
    }

    @Override
    public void getAllowed(final String origin, final AmazonValueCallback<Boolean> callback) {
        // The answer arrives later through onReceiveValue, not as a return value; callback is
        // final so the anonymous class can capture it.
        GeolocationPermissions.getInstance().getAllowed(origin, new android.webkit.ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                callback.onReceiveValue(value);
            }
        });
    }

    @Override
    public void getOrigins(final AmazonValueCallback<Set<String>> callback) {
        // This uses the same relay as getAllowed, handing the platform's Set to the caller as is.
        GeolocationPermissions.getInstance().getOrigins(new android.webkit.ValueCallback<Set<String>>() {
            @Override
            public void onReceiveValue(Set<String> value) {
                callback.onReceiveValue(value);
            }
        });
    }
}
