/*
 * Sends one booking call over HTTP and decodes its binary reply into a BookingResponse.
 * startWithRetryPolicy builds a form or billing request from url, headers and sessionId, then runs
 * it as a RequestTask with this object as both stream parser and result listener. The parser
 * copies any x-wm-session header into sessionId, reads a version and a response code, and lets the
 * class chosen by that code read the rest of the stream. The result or error reaches the
 * BookingCallback unless cancel has cleared it first, so set the listener before starting.
 */
package com.galletix.booking;

import android.content.Context;

import com.galletix.carbooking.CarAvailabilityResponse;
import com.galletix.carbooking.CarReservationDetailsResponse;
import com.galletix.carbooking.CarReservationResult;
import com.welderel.utils.DebugLog;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.RequestConfigurer;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http2.StreamParser;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestBuilders;
import com.welderel.utils.http.TimeoutRule;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public class BookingRequest implements ResultListener<BookingResponse>, StreamParser {

    private static final String TAG = BookingRequest.class.getSimpleName();

    /**
     * Sent with each request built here and replaced whenever a reply carries the x-wm-session
     * header, so an instance reused for several calls carries the session forward.
     */
    protected String sessionId;
    /**
     * Set to null by cancel; onSuccess and onFailure skip the callback while it is null.
     */
    private BookingCallback listener;
    /**
     * When non-null, startWithRetryPolicy sends these pairs as a form request; when null it builds
     * a billing request instead.
     */
    private ArrayList<NameValuePair> headers;
    /**
     * The running task, kept so cancel can stop it; null until startWithRetryPolicy builds a
     * request.
     */
    private RequestTask<BookingResponse> request = null;
    private boolean useCache = false;
    private String url;

    public BookingRequest(String url) {
        this.url = url;
    }


    private String getSessionId() {
        return sessionId;
    }

    public BookingResponse parseResponse(ResultFuture<?> resultFuture, ResponseInfo responseInfo, InputStream inputStream) {
        // The header is read before parsing so the search and detail responses built below get the
        // new token through getSessionId.
        Header header = responseInfo.getHeader("x-wm-session");

        if (header != null) {
            sessionId = header.getValue();
        }

        DataInputStream in = new DataInputStream(inputStream);
        return parseStream(in);
    }

    /**
     * Stream layout: a short version, a short response code, then a body that the selected
     * response class reads with resolve. A version other than 1 is only logged and parsing goes
     * on. Any code not listed leaves result null, and null is returned. Any exception while
     * reading is rethrown unchanged.
     */
    public BookingResponse parseStream(DataInputStream in) {
        BookingResponse result = null;
        try {
            short version = in.readShort();
            if (version != 1) {
                // wrong format
                DebugLog.logError("BINARY", "invalid response code");
            }
            short code = in.readShort();
            // For example the bytes 00 01 00 C8 give version 1 and code 200, so a
            // HotelSearchResponse reads the body.
            switch (code) {
                case 200:
                    HotelSearchResponse searchResponse = new HotelSearchResponse();
                    result = searchResponse;
                    searchResponse.setSessionToken(getSessionId());
                    searchResponse.resolve(in);
                    break;
                case 202:
                    HotelDetailsResponse detailsResponse = new HotelDetailsResponse();
                    result = detailsResponse;
                    detailsResponse.setSessionToken(getSessionId());
                    detailsResponse.resolve(in);
                    break;
                case 206:
                    // Reservation and car responses get no session token; only codes 200 and 202
                    // receive it.
                    HotelRoomReservationResult reservationResult = new HotelRoomReservationResult();
                    result = reservationResult;
                    reservationResult.resolve(in);
                    break;
                case 300:
                    CarAvailabilityResponse carAvailability = new CarAvailabilityResponse();
                    result = carAvailability;
                    carAvailability.resolve(in);
                    break;
                case 302:
                    CarReservationResult carReservation = new CarReservationResult();
                    result = carReservation;
                    carReservation.resolve(in);
                    break;
                case 303:
                    CarReservationDetailsResponse carDetails = new CarReservationDetailsResponse();
                    result = carDetails;
                    carDetails.resolve(in);
                    break;
            }
        } catch (Throwable e) {
            // sneakyThrow throws by itself, so this throw never runs; it only lets the compiler
            // see that the branch ends.
            throw sneakyThrow(e);
        }

        return result;
    }

    /**
     * Clears the listener under the same lock that onSuccess and onFailure hold. No
     * callback can start after cancel returns.
     */
    public void cancel() {
        synchronized (this) {
            listener = null;
            if (request != null) {
                request.cancel(true);
            }
        }
    }

    public void setListener(BookingCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestStart(ResultFuture<?> resultFuture) {
        // do nothing
    }

    /**
     * Runs under the same lock as cancel, so a result either reaches the listener before cancel
     * clears it or is dropped.
     */
    public void onSuccess(ResultFuture<?> resultFuture, BookingResponse bookingResponse) {

        synchronized (this) {
            if (listener != null) {
                listener.onResult(bookingResponse);
            }
        }
    }

    @Override
    public void onFailure(ResultFuture<?> resultFuture, Throwable throwable, int i) {
        // The failure is logged even after cancel, because logging happens before the lock and the
        // listener check.
        DebugLog.logErrorThrowable(TAG, "failed to handle binary request", throwable);
        synchronized (this) {
            if (listener != null) {
                listener.onError(throwable);
            }
        }
    }

    @Override
    public Object parseStream(ResultFuture resultFuture, ResponseInfo responseInfo, InputStream inputStream) {
        return parseResponse(resultFuture, responseInfo, inputStream);
    }

    @Override
    public void onFinish(ResultFuture<?> resultFuture) {
        // do nothing
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeaders(ArrayList<NameValuePair> headers) {
        this.headers = headers;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean start(Context applicationContext) {
        // Starts with a fixed TimeoutRule as the policy and returns whatever startWithRetryPolicy
        // returns.
        RequestConfigurer policy = new TimeoutRule(60 * 1000, 180 * 1000);
        return startWithRetryPolicy(applicationContext, policy);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean startWithRetryPolicy(Context context, RequestConfigurer policy) {
        // This local RequestConfig shadows the request field; the field is assigned through
        // this.request below.
        RequestConfig request = null;

        if (headers != null) {
            try {
                request = RequestBuilders.createFormRequest(url, headers, context, new InputStreamResponseHandler(this),
                        this, policy, sessionId);
            } catch (UnsupportedEncodingException e) {
                DebugLog.logErrorThrowable("BINARY", "failed to build post request", e);
            }
        } else {
            request = RequestBuilders.createBillingRequest(url, context, new InputStreamResponseHandler(this), this, policy, sessionId);
        }

        boolean result = false;

        if (request != null) {
            // The task is kept in the field so cancel can reach it, and this object is passed as
            // the listener for its callbacks.
            this.request = new RequestTask<BookingResponse>(request, this);
            this.request.setRetryEnabled(useCache);
            this.request.executeDefault();
            result = true;
        }
        // True means the task was started, not that it succeeded; the outcome arrives later
        // through onSuccess or onFailure.
        return result;
    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
