/*
 * Callbacks a WeatherCasterFetcher makes on its handler thread: the record, the downloaded audio
 * store, and failures of the record request or of the audio download.
 */
package com.galletix.weather;

import com.welderel.utils.ContextFileStore;

public interface WeatherCasterListener {
    void onRecordReceived(WeatherCasterFetcher caller, WeatherCasterRecord record);
    void onCacheLoaded(WeatherCasterFetcher caller, ContextFileStore store);
    void onFailure(WeatherCasterFetcher caller, Throwable cause);
    void onParseFailure(WeatherCasterFetcher caller, Throwable cause);
}
