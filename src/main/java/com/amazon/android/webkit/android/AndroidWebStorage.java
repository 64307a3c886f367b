/*
 * Backs the web storage API with the platform's android.webkit.WebStorage singleton, calling
 * getInstance in each method rather than keeping a reference. Deletes and quota changes are direct
 * calls. The three queries are asynchronous: each adapts the caller's callback into a platform
 * ValueCallback that relays the value unchanged, so results arrive later rather than on return.
 */
package com.amazon.android.webkit.android;

import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebStorage;

import java.util.Map;

public class AndroidWebStorage extends AmazonWebStorage {

    @Override
    public void deleteAllData() {
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    public void deleteOrigin(String origin) {
        WebStorage.getInstance().deleteOrigin(origin);
    }

    @Override
    public void getOrigins(final AmazonValueCallback<Map> callback) {
        // The raw Map type matches the platform callback, so the map's key and value types are not
        // checked at compile time.
        WebStorage.getInstance().getOrigins(new ValueCallback<Map>() {
            @Override
            public void onReceiveValue(Map value) {
                callback.onReceiveValue(value);
            }
        });
    }

    @Override
    public void getQuotaForOrigin(String origin, final AmazonValueCallback<Long> callback) {
        // The quota for the origin comes back as a boxed Long and is passed on without unboxing.
        WebStorage.getInstance().getQuotaForOrigin(origin, new ValueCallback<Long>() {
            @Override
            public void onReceiveValue(Long value) {
                callback.onReceiveValue(value);
            }
        });
    }

    @Override
    public void getUsageForOrigin(String origin, final AmazonValueCallback<Long> callback) {
        WebStorage.getInstance().getUsageForOrigin(origin, new ValueCallback<Long>() {
            @Override
            public void onReceiveValue(Long value) {
                callback.onReceiveValue(value);
            }
        });
    }

    @Override
    public void setQuotaForOrigin(String origin, long quota) {
        // The primitive long quota is forwarded with no range check in this method.
        WebStorage.getInstance().setQuotaForOrigin(origin, quota);
    }
}
