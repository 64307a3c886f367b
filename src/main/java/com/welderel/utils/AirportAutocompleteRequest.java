/*
 * Fetches airport suggestions and decodes them from a binary response. The constructor fixes a
 * query URL that carries a version, the all-airports flag and the server locale, and sets the
 * maxResults and prefix parameter names on inherited fields. createRequest wraps a GET for a given
 * URL in a RequestTask and passes this object both to the stream handler and to the task.
 * parseStream turns the response stream into a list of Airport objects. onSuccess casts its result
 * to a list and hands it to onAirportsLoaded, an empty method that subclasses can override.
 */
package com.welderel.utils;

import android.content.Context;

import com.galletix.utils.LocaleUtils;
import com.galletix.utils.UrlEncoder;
import com.welderel.R;
import com.welderel.flightsearch.Airport;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestBuilders;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AirportAutocompleteRequest extends BaseRequest {
    /**
     * Text handed to every Airport while decoding, read from resources once per request object;
     * null when built without a context.
     */
    private final String allAirportsLabel;

    /**
     * Constructor.
     * @param context
     * @param url the base of url for the service
     */
    public AirportAutocompleteRequest(Context context, String url) {
        this(context, url, false);
    }

    /**
     * Constructor.
     * @param context
     * @param url the base of url for the service
     * @param ignoresAllAirports will ignore * airport entry in the list
     */
    public AirportAutocompleteRequest(Context context, String url, boolean ignoresAllAirports) {
        // buildUrl has to be static because no instance method can be called before super.
        super(buildUrl(url, ignoresAllAirports, LocaleUtils.getFullLocaleForServer(context)));
        // These inherited fields are set after super; each begins with & so it can follow the
        // parameters already in the URL.
        maxResultsParam = "&maxResults=";
        prefixParam = "&prefix=";
        // A null context yields a null label, and that null is what parseResponse passes to
        // Airport.resolve.
        allAirportsLabel = (context != null) ? context.getString(R.string.airports_autocomplete_all_airports) : null;
    }

    /**
     * baseUrl is appended as is, so it must already end where a parameter may begin, for example
     * with '?'. For example, base "ac?", true and "en_US" give
     * "ac?v=2&ignoreAllAirports=true&lang=" followed by UrlEncoder.encode("en_US"). With a null
     * locale the result ends in "ignoreAllAirports=true&".
     */
    private static String buildUrl(String baseUrl, boolean ignoresAllAirports, String fullLocaleForServer) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);
        urlBuilder.append("v=2&");
        final String ignoreAllAirportsParam = ignoresAllAirports ? "ignoreAllAirports=true&" : "ignoreAllAirports=false&";
        urlBuilder.append(ignoreAllAirportsParam);
        if (fullLocaleForServer != null) {
            urlBuilder.append("lang=").append(UrlEncoder.encode(fullLocaleForServer));
        }
        return urlBuilder.toString();
    }

    @Override
    protected RequestTask<List<Airport>> createRequest(String url, String constraint) {
        RequestConfig requestConfig = RequestBuilders.createGetRequest(url, new InputStreamResponseHandler(this));
        return new RequestTask<List<Airport>>(requestConfig, this);
    }

    @Override
    public void onRequestStart(ResultFuture future) {
    }

    @Override
    public void onSuccess(ResultFuture future, Object result) {
        // Raw cast: the result is taken to be the list built by parseResponse, and it reaches
        // onAirportsLoaded without any element check.
        onAirportsLoaded(future, (List) result);
    }

    @Override
    public void onFailure(ResultFuture future, Throwable e, int requestId) {
    }

    @Override
    public void onFinish(ResultFuture future) {
    }

    /**
     * Never returns null. On the wire there is a short type code, then a short count, then that
     * many airport records, each read by Airport.resolve. A wrong type code is logged and gives an
     * empty list. A read error part way through is logged and gives the airports decoded before
     * it. The count is signed, so a negative value reads nothing and at most 32767 records are
     * read.
     */
    public List<Airport> parseResponse(ResultFuture<?> future, ResponseInfo responseInfo, InputStream inputStream) {
        DataInputStream dis = null;
        List<Airport> airports = new ArrayList<Airport>();
        try {
            try {
                dis = new DataInputStream(inputStream);
                short type = dis.readShort();
                // response type of an airport autocomplete answer
                if (type == 103) {
                    short length = dis.readShort();
                    for (int i = 0; i < length; i++) {
                        Airport next = new Airport();
                        next.resolve(dis, allAirportsLabel);
                        airports.add(next);
                    }
                } else {
                    DebugLog.logError(TAG, "invalid autocomplete response type " + type);
                }
            } catch (Exception e) {
                DebugLog.logError(TAG, "Failed to parse airport response " + e.toString());
            }
        } finally {
            // Closing the DataInputStream also closes the caller's underlying input stream, and it
            // runs after both success and failure.
            IOUtils.closeStream(dis);
        }
        return airports;
    }

    @Override
    public Object parseStream(ResultFuture future, ResponseInfo responseInfo, InputStream inputStream) {
        return parseResponse(future, responseInfo, inputStream);
    }

    public void onAirportsLoaded(ResultFuture<?> future, List<Airport> airports) {
    }
}
