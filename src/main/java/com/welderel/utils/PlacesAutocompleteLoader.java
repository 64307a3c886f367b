/*
 * Fetches place autocomplete suggestions for one configured item key. createRequest builds a JSON
 * request from the autocomplete settings for itemKey plus the typed text. parseStream turns the
 * response body into a flat list through parseResponse. onSuccess passes that list to
 * onLocationsLoaded, an empty hook for subclasses, and the remaining callbacks do nothing.
 */
package com.welderel.utils;

import com.google.gson.Gson;
import com.welderel.AppContext;
import com.welderel.SettingsManager;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestBuilders;
import com.welderel.utils.json.networkobj.SearchTypesForItem;
import com.welderel.utils.json.networkobj.search.LocationResult;
import com.welderel.utils.json.networkobj.search.PlacesAutoCompleteRequest;
import com.welderel.utils.json.networkobj.search.PlacesAutoCompleteResponse;
import com.welderel.utils.json.parser.JsonLocation;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PlacesAutocompleteLoader extends BaseRequest {
    private final String itemKey;

    public PlacesAutocompleteLoader(String url, final String itemKey) {
        super(url);
        // An empty itemKey is rejected, since it selects the autocomplete settings used in
        // createRequest.
        if (StringUtils.isEmpty((CharSequence) itemKey)) {
            throw new InvalidParameterException();
        }
        this.itemKey = itemKey;
    }

    @Override
    protected String getRequestUrl(String text) {
        // The URL is the same for every query; the typed text goes into the request object built
        // in createRequest.
        return url;
    }

    @Override
    protected RequestTask<List<JsonLocation>> createRequest(String url, String location) {
        RequestConfig config = null;
        try {
            PlacesAutoCompleteRequest request = new PlacesAutoCompleteRequest();
            SearchTypesForItem types = SettingsManager.getInstance(AppContext.getContext()).getAutocomplete().get(itemKey);
            request.setRadius(types.radius);
            request.setMaxResults(maxResults);
            request.setResultsOrderer("prioritized");
            // Types come from a comma-separated setting, so a,b becomes two location types.
            request.setLocationTypes(types.types.split(","));
            request.setAutocompleteText(location);

            config = RequestBuilders.createJsonRequest(url, request, new InputStreamResponseHandler(this), null);
            config.setAcceptAnyStatus(true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new RequestTask<List<JsonLocation>>(config, this);
    }

    @Override
    public void onRequestStart(ResultFuture future) {
    }

    @Override
    public void onSuccess(ResultFuture future, Object result) {
        // Raw cast: the result is taken to be the list returned by parseResponse.
        onLocationsLoaded(future, (List) result);
    }

    @Override
    public void onFailure(ResultFuture future, Throwable throwable, int errCounter) {
    }

    public void onLocationsLoaded(ResultFuture<?> future, List<JsonLocation> locations) {
    }

    @Override
    public Object parseStream(ResultFuture future, ResponseInfo headers, InputStream is) throws IOException {
        return parseResponse(future, headers, is);
    }

    @Override
    public void onFinish(ResultFuture future) {
    }

    public List<JsonLocation> parseResponse(ResultFuture<?> future, ResponseInfo headers, InputStream is) throws IOException {
        // Reads the whole body as UTF-8 and closes the stream here.
        StringBuilder builder = DataStreams.readText(is, "UTF8");
        DataStreams.closeQuietly((Closeable) is);
        String responseText = builder.toString();

        Gson gson = new Gson();
        PlacesAutoCompleteResponse response = gson.fromJson(responseText, PlacesAutoCompleteResponse.class);
        List<JsonLocation> allLocations = new ArrayList<JsonLocation>();
        // Results arrive grouped by location type; each location is tagged with its group's key
        // and added to one list.
        for (Map.Entry<String, LocationResult> locResult : response.locationTypeResults.entrySet()) {
            LocationResult actualResults = locResult.getValue();
            List<JsonLocation> results = actualResults.getLocationResults();
            if (results != null) {
                for (JsonLocation result : results) {
                    result.type = locResult.getKey();
                }
                allLocations.addAll(results);
            }
        }
        // Sorting by orderByIndex merges the groups into one ranked order before truncation.
        Collections.sort(allLocations, new LocationOrderComparator(this));
        // Keeps the first maxResults after sorting, so 8 results with maxResults 5 yield the top 5
        // as a subList view.
        return allLocations.size() > maxResults ? allLocations.subList(0, maxResults) : allLocations;
    }
}
