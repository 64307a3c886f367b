/*
 * Adapts request results to a ReverseGeocodeListener: a success is forwarded with its response,
 * and a failure becomes onError with a message. The succeeded flag makes onFinish report onFailure
 * whenever no success arrived, so after a failure the listener sees onError and then onFailure if
 * onFinish follows. The listener must be set before results are delivered.
 */
package com.galletix.request;

import com.galletix.request.prototype.LiResponse;
import com.welderel.geocoding.ReverseGeoCodingResponse;
import com.welderel.geocoding.ReverseGeocodeListener;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;

class ReverseGeocodeCallback implements ResultListener<LiResponse<ReverseGeoCodingResponse>> {

    final ReverseGeocodeService owner;

    private ReverseGeocodeListener listener;
    private RequestTask<?> task;
    private boolean succeeded;

    public ReverseGeocodeCallback(ReverseGeocodeService owner) {
        this.owner = owner;
    }

    public void setListener(ReverseGeocodeListener listener) {
        this.listener = listener;
    }

    public void setTask(RequestTask<?> task) {
        this.task = task;
    }

    @Override
    public void onRequestStart(ResultFuture<?> resultFuture) {
    }

    @Override
    public void onSuccess(ResultFuture<?> resultFuture, LiResponse<ReverseGeoCodingResponse> liResponse) {
        succeeded = true;
        listener.onSuccess(liResponse);
    }

    @Override
    public void onFailure(ResultFuture<?> resultFuture, Throwable throwable, int i) {
        // When the throwable has no message, the numeric code is used as text instead, e.g. code 3
        // gives "3".
        String text = throwable.getMessage();
        if (text == null)
            text = String.valueOf(i);
        listener.onError(text);
    }

    @Override
    public void onFinish(ResultFuture<?> resultFuture) {
        if (!succeeded)
            listener.onFailure();
    }
}
