/*
 * Runs one reverse geocoding lookup: it builds a request with identity on, turns it into a
 * RequestConfig and runs it on a RequestTask whose callback forwards results to the listener. The
 * latest callback is kept in a field. If starting the task throws, the field is cleared and the
 * listener gets onFailure.
 */
package com.galletix.request;

import android.content.Context;

import com.galletix.request.prototype.LiResponse;
import com.welderel.geocoding.ReverseGeoCodingResponse;
import com.welderel.geocoding.ReverseGeocodeListener;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.RequestConfig;

public class ReverseGeocodeService {

    private ReverseGeocodeCallback callback;

    public void reverseGeocode(Context context, double latitude, double longitude, int maxResults, ReverseGeocodeListener listener) {
        ReverseGeocodeRequest request = new ReverseGeocodeRequest(context, true);
        request.setLatitude(latitude);
        request.setLongitude(longitude);
        request.setMaxResults(maxResults);
        ReverseGeocodeCallback callback = new ReverseGeocodeCallback(this);
        RequestConfig<LiResponse<ReverseGeoCodingResponse>> config = request.execute();
        RequestTask<?> task = new RequestTask<LiResponse<ReverseGeoCodingResponse>>(config, callback);
        callback.setTask(task);
        // Listener and task are set before executeDefault, so callbacks that fire during that call
        // can reach them.
        callback.setListener(listener);
        this.callback = callback;
        try {
            task.executeDefault();
        } catch (Exception e) {
            this.callback = null;
            listener.onFailure();
        }
    }

}
