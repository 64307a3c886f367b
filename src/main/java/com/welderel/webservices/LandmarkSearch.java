/*
 * Builds a landmark query for a city and sends it through a caching HttpRequester to the landmarks
 * URL. That URL is read from AppConstants once per instance. LandmarkCallback then delivers the
 * result.
 */
package com.welderel.webservices;

import android.content.Context;

import com.galletix.utils.AppConstants;
import com.welderel.utils.DebugLog;

import java.io.IOException;

public class LandmarkSearch {

    private static final String LOG_TAG = LandmarkSearch.class.getSimpleName();
    private final HttpRequester requester = new HttpRequester(true);
    private final String endpoint = AppConstants.getInstance().getLandmarksUrl();


    public void fetchLandmarks(Context context, String cityName, String country, String entityType, LandmarkListener listener) {
        RequestEncoder encoder = new RequestWriter();
        ResponseDecoder decoder = new LandmarkReader();
        // only a two-letter country code is sent, anything else becomes empty
        String countryCode = "";
        if (country != null && country.length() == 2) {
            countryCode = country;
        }
        try {
            // The three values are written in this fixed order, each tagged with type id 22; a
            // null value is written as a bare NULL tag.
            encoder.writeValue(cityName, 22);
            encoder.writeValue(countryCode, 22);
            encoder.writeValue(entityType, 22);
        } catch (IOException e) {
            DebugLog.logErrorThrowable(LOG_TAG, "IO Error", e);
            // On an encoding failure nothing is sent, and the listener gets code -1.
            listener.onError(-1, "IO Error");
            return;
        }

        LandmarkCallback callback = new LandmarkCallback(this, context, listener);
        requester.execute(context, endpoint, encoder, decoder, callback);
    }

}
