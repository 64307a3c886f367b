/*
 * Receives parsed weather results by query id, or an integer error code from a failed download.
 */
package com.galletix.weather;

public interface WeatherResultListener {
    void onResult(int queryId, RecordMap<WeatherRecord> result, boolean show);
    void onError(int r);
}
