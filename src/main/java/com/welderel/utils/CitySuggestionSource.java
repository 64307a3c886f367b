/*
 * Fetches a list of city records over an HTTP GET and decodes the binary response body.
 * createRequest wires an InputStreamResponseHandler to this object, and parseStream turns the body
 * into a list through parseCityList. The untyped onSuccess casts that result back and hands it to
 * the typed overload. The lifecycle callbacks are empty here.
 */
package com.welderel.utils;

import com.galletix.weather.CityRecord;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestBuilders;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CitySuggestionSource extends BaseRequest<CityRecord> {

	public CitySuggestionSource(final String scheme) {
		super(scheme);
	}

	@Override
	protected RequestTask<List<CityRecord>> createRequest(final String scheme, final String path) {
		// The request target comes from scheme alone, and the handler is given this object so the
		// parse and result callbacks arrive here.
		return new RequestTask(RequestBuilders.createGetRequest(scheme, new InputStreamResponseHandler(this)), this);
	}

	@Override
	public void onRequestStart(final ResultFuture<?> future) {
	}

	@Override
	public void onSuccess(final ResultFuture<?> future, final Object object) {
		// The cast holds because parseStream below returns the list built by parseCityList.
		onSuccess(future, (List<CityRecord>) object);
	}

	/**
	 * Does nothing here; a subclass can override it to consume the parsed cities.
	 */
	public void onSuccess(final ResultFuture<?> future, final List<CityRecord> cities) {
	}

	@Override
	public void onFailure(final ResultFuture<?> future, final Throwable error, final int errorCode) {
	}

	@Override
	public Object parseStream(final ResultFuture<?> future, final ResponseInfo response, final InputStream body) {
		return parseCityList(future, response, body);
	}

	@Override
	public void onFinish(final ResultFuture<?> future) {
	}

	public List<CityRecord> parseCityList(final ResultFuture<?> future, final ResponseInfo response, final InputStream body) {
		final ArrayList<CityRecord> cities = new ArrayList<CityRecord>();
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(body);
			// The body starts with a one-byte record count, for example 0x03 reads three records.
			// readByte is signed, so a byte above 0x7F gives a negative count and the loop reads
			// nothing.
			final int count = dis.readByte();
			for (int i = 0; i < count; ++i) {
				final CityRecord city = new CityRecord();
				city.resolve(dis);
				cities.add(city);
			}
		} catch (final Exception ex) {
			DebugLog.logError(TAG, "Failed to parse airport response " + ex.toString());
		} finally {
			DataStreams.closeQuietly(dis);
		}
		return cities;
	}

}
