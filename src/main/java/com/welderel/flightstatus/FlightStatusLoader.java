/*
 * Requests flight status for an airline, flight number and departure date, parses the XML reply
 * into FlightType objects and hands the result or an error to a FlightStatusListener.
 * fetchFlightStatus registers this object both as the body parser and as the result listener of
 * one RequestTask. Starting a new request cancels any earlier one. A separate static helper reads
 * the bundled airline list.
 */
package com.welderel.flightstatus;

import android.content.Context;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.UrlEncoder;
import com.galletix.xml.FlightParser;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http2.StreamParser;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestBuilders;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FlightStatusLoader implements ResultListener<List<FlightType>>, StreamParser {
	private static final String LOG_TAG = FlightStatusLoader.class.getSimpleName();
	private FlightStatusListener listener;
	private DateFormatter dateFormat = DateUtils2.createDefaultFormatter(DatePattern.DAY_MONTH_YEAR_SLASH);
	/**
	 * Held weakly so the parsed list can be reclaimed; loadAirlines then reads the resource again.
	 */
	private static WeakReference<List<Airline>> airlinesCache;
	private WeakReference<RequestTask<List<FlightType>>> pendingRequest;

	public FlightStatusLoader(FlightStatusListener listener) {
	    this.listener = listener;
	}

	/**
	 * Each line is split on '|', with the first token as phone number and the second as airline
	 * name; further tokens are ignored and lines with fewer than two are skipped. Example:
	 * "123|Air" gives one Airline. On a read error the empty list is returned and nothing is
	 * cached, so the next call retries.
	 */
	public synchronized static List<Airline> loadAirlines() {
	    List<Airline> result = airlinesCache == null ? null : airlinesCache.get();
	    if( result == null ) {
		    Context context = AppContext.getContext();
		    InputStream in = null;
		    List<Airline> airlines = new ArrayList<Airline>();
		    try {
			    in = context.getResources().openRawResource(R.raw.fst_airlines);
			    BufferedReader reader = new BufferedReader(new InputStreamReader(in), 8*1024);
			    String line;
			    while(true) {
			    	line = reader.readLine();
			    	if( line == null ) break;
			    	StringTokenizer st = new StringTokenizer(line, "|");
			    	if( st.countTokens() < 2 ) {
			    		// incorrect file format
			    		continue; 
			    	}
			    	String phoneNumber = st.nextToken();
			    	String airlineName = st.nextToken();
			    	airlines.add(new Airline(phoneNumber, airlineName));
			    }
			    result = Collections.unmodifiableList(airlines);
			    airlinesCache = new WeakReference<List<Airline>>(result);
		    } catch (IOException e) {
		    	DebugLog.logErrorThrowable(LOG_TAG, "error reading airlines list", e);
		    	result = Collections.emptyList();
		    } finally {
		    	DataStreams.closeQuietly(in);
		    }
	    }
	    return result;
    }

	/**
	 * The base URL is used as is, so it must already end where a query parameter can follow.
	 * Example: airline "AB" and flight 123 add airlineCode=AB&flightNumber=123&departureDate=
	 * followed by the encoded formatted date.
	 */
	public String buildUrl(String airline, int flightNumber, Date departureDate) {
		StringBuffer buf = new StringBuffer();
		buf.append(AppConstants.getInstance().getFlightStatusUrl());
		buf.append("airlineCode=").append(UrlEncoder.encode(airline)).append('&');
		buf.append("flightNumber=").append(flightNumber).append('&');
		buf.append("departureDate=").append(UrlEncoder.encode(dateFormat.format(departureDate)));
		return buf.toString();
	}

	/**
	 * The previous request is cancelled before the new one starts; the task is kept only weakly
	 * and onFinish drops the reference.
	 */
	public void fetchFlightStatus(String url) {
		RequestConfig dataRequest = RequestBuilders.createGetRequest(url, new InputStreamResponseHandler(this));
		cancelPending();
		RequestTask<List<FlightType>> request = new RequestTask<List<FlightType>>(dataRequest, this);
		pendingRequest = new WeakReference<RequestTask<List<FlightType>>>(request);
		request.executeDefault();
	}

	@Override
	public void onRequestStart(ResultFuture<?> future) {
	}

	@Override
	public void onFinish(ResultFuture<?> future) {
        // ok
		pendingRequest = null;
	}

	/**
	 * The throwable's message may be null and is passed on as is; the warning is logged even with
	 * no listener attached.
	 */
	@Override
	public void onFailure(ResultFuture<?> future, Throwable t, int resultCode) {
		if( listener != null ) {
			listener.onError(t.getMessage());
		}
		DebugLog.logWarningThrowable(LOG_TAG, "flight status error", t);
	}

	public void onCancelled(ResultFuture<?> future) {
		// cancelled
	}

	// 	navigates through flight xml
	@Override
	public Object parseStream(ResultFuture future, ResponseInfo r, InputStream in) throws IOException {
		return parseResponse(future, r, in);
	}

	/**
	 * The whole body is read into memory before parsing; malformed XML is logged and yields null,
	 * while read errors propagate as IOException.
	 */
	public List<FlightType> parseResponse(ResultFuture<?> future, ResponseInfo r, InputStream in) throws IOException {
		ByteArrayOutputStream dataCopyStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while(true) {
			int length = in.read(buffer);
			if( length == -1 ) break;
			dataCopyStream.write(buffer, 0, length);
		}
		List<FlightType> flights = null;
        try {
            flights = parseFlights(new ByteArrayInputStream(dataCopyStream.toByteArray()));
        } catch (XmlPullParserException e) {
            DebugLog.logErrorThrowable(LOG_TAG, "error parsing flight status", e);
        }
        return flights;
	}

	private List<FlightType> parseFlights(InputStream is) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser p = factory.newPullParser();
		// A null encoding lets the pull parser detect it from the document.
		p.setInput(is, null);
		List<FlightType> flights = new ArrayList<FlightType>();
		int evt = p.getEventType();
		while(evt != XmlPullParser.END_DOCUMENT) {
			switch(evt) {
			case XmlPullParser.START_TAG:
				// Each Flight start tag at any depth is handed to FlightParser.parseFlight with
				// the parser positioned on it; other events are skipped.
				if( p.getName().equals("Flight") ) {
					flights.add(FlightParser.parseFlight(p, "Flight"));
				}
				break;
			}
			evt = p.next();
		}
		return flights;
	}

	@Override
	public void onSuccess(ResultFuture<?> future, List<FlightType> flights) {
		if( listener != null ) {
			listener.onFlightsLoaded(flights);
		}
	}

	/**
	 * The listener is cleared first, so success or failure callbacks arriving during or after the
	 * cancel are dropped.
	 */
	public void detachListener() {
		listener = null;
		cancelPending();
	}

	public void cancelPending() {
		if( pendingRequest != null ) {
			// The task may already have been reclaimed; the reference is cleared either way.
			RequestTask<List<FlightType>> t = pendingRequest.get();
			if( t != null ) {
				t.cancel(true);
			}
			pendingRequest = null;
		}
	}
}
