/*
 * Static helpers for flight schedule searches. They build the search request URL, parse the XML
 * reply into a FlightSchedulesResponse and keep parsed responses in a shared static cache. They
 * also map carrier codes to drawable icons. Data moves in one direction: parse or parseBytes turns
 * the reply into a response object, cacheResponse stores it under a newly generated string key,
 * and getCachedResponse later resolves that key. Both maps are static fields, so every caller in
 * the process shares the same cache and the same icon table.
 */
package com.welderel.flightsearch;

import com.galletix.utils.AppConstants;
import com.galletix.utils.Hashing;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.DatePattern;
import com.galletix.utils.UrlEncoder;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.flightsearch.parser.FlightSchedulesResponseParser;
import com.welderel.utils.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FlightSearchHelper {
	/**
	 * Values are weak references. A cached response stays reachable only while some other code
	 * holds it strongly; after that, getCachedResponse returns null for its key.
	 */
	private static final Map<String, WeakReference<FlightSchedulesResponse>> responseCache = new FlightSearchService$1();
	/**
	 * Built once when the class loads. The keys are lowercase carrier codes, which matches the
	 * lowercasing done in getAirlineIcon.
	 */
	private static final Map<String, Integer> airlineIcons = createAirlineIconMap();

	/**
	 * Namespace awareness is turned on and validation is off. Passing null as the input encoding
	 * lets the pull parser detect the encoding from the stream itself. The walk over the document
	 * is handed to FlightSchedulesResponseParser.
	 */
	public static FlightSchedulesResponse parse(InputStream is) throws IOException, XmlPullParserException {
		XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
		xppf.setNamespaceAware(true);
		xppf.setValidating(false);
		XmlPullParser parser = xppf.newPullParser();
		parser.setInput(is, null);
		return FlightSchedulesResponseParser.parseResponse(parser);
	}

	/**
	 * Wraps the array in a stream so the reply takes the same path as parse.
	 */
	public static FlightSchedulesResponse parseBytes(byte[] bytes) throws IOException, XmlPullParserException {
		return parse(new ByteArrayInputStream(bytes));
	}

	/**
	 * Lowercases with Locale.US so that, for example, "AA" finds the "aa" entry whatever the
	 * device locale is. A code with no entry gets airline_placeholder, so the result is never
	 * null. A null id throws NullPointerException at toLowerCase.
	 */
	public static Integer getAirlineIcon(String id) {
		String key = id.toLowerCase(Locale.US);
		return airlineIcons.containsKey(key) ? airlineIcons.get(key) : R.drawable.airline_placeholder;
	}

	/**
	 * Reads the primary user identifier from AppSettings on every call, using the global
	 * application context.
	 */
	private static String getUserName() {
		return AppSettings.getInstance(AppContext.getContext()).getPrimaryUserIdentifier();
	}

	private static String getUserId() {
		return AppSettings.getInstance(AppContext.getContext()).getPrimaryUserIdentifier();
	}

	/**
	 * Appends query values in a fixed order to the configured flight search base URL, after a "?".
	 * Free-text inputs (source, sourceUser, airport codes, city names, country codes and language)
	 * go through UrlEncoder so reserved characters cannot break the query. Fixed literals and the
	 * affiliate number are appended as they are. The result is logged and returned; no request is
	 * sent from here.
	 */
	public static String buildSearchUrl(Airport from, Airport to, Date date, boolean returnTrip, String source, String sourceUser, int affiliate, String language) {
		StringBuilder sb = new StringBuilder(AppConstants.getInstance().getFlightSearchUrl());
		sb.append("?");
		sb.append("");
		sb.append("2.20");
		sb.append("");
		sb.append("1");
		sb.append("");
		sb.append(UrlEncoder.encode(source));
		sb.append("&scode=");
		sb.append("SCODE_PLACEHOLDER");
		sb.append("&suser=");
		// Both user values come from AppSettings and are appended only in their Hashing output,
		// never in plain form.
		sb.append(Hashing.hash(getUserName(), ""));
		sb.append("");
		sb.append(String.valueOf(Hashing.hash(getUserId())));
		sb.append("");
		sb.append(UrlEncoder.encode(sourceUser));
		sb.append("");
		sb.append("0");
		sb.append("");
		sb.append("1");
		sb.append("");
		sb.append("2.00");
		sb.append("");
		sb.append("");
		sb.append("");
		// The travel date is written with formatDate, so it uses the DatePattern.ISO_DATE layout.
		sb.append(formatDate(date));
		sb.append("");

		// When isAllAirport is true, the origin contributes three encoded values: code, city name
		// and country code. Otherwise only its code is appended.
		if (from.isAllAirport()) {
			sb.append("");
			sb.append("");
			sb.append(UrlEncoder.encode(from.getCode()));
			sb.append("");
			sb.append(UrlEncoder.encode(from.getCityName()));
			sb.append("");
			sb.append(UrlEncoder.encode(from.getCountryCode()));
		} else {
			sb.append("");
			sb.append(UrlEncoder.encode(from.getCode())); // airport
		}

		// The destination follows the same rule as the origin: three values for an all-airport
		// entry, only the code otherwise.
		if (to.isAllAirport()) {
			sb.append("");
			sb.append("");
			sb.append(UrlEncoder.encode(to.getCode()));
			sb.append("");
			sb.append(UrlEncoder.encode(to.getCityName()));
			sb.append("");
			sb.append(UrlEncoder.encode(to.getCountryCode()));
		} else {
			sb.append("");
			sb.append(UrlEncoder.encode(to.getCode()));
		}

		sb.append("");
		sb.append(returnTrip ? "" : "");
		sb.append("");
		sb.append("specific");
		sb.append("&all=");
		sb.append("3000");
		sb.append("&lang=");
		// A null language is appended as an empty value and is not passed to UrlEncoder.
		sb.append(language == null ? "" : UrlEncoder.encode(language)); // language
		sb.append("&affid=");
		// The int is appended in decimal, for example 42 becomes "42". Since it holds only digits
		// and possibly a minus sign, it needs no encoding.
		sb.append(affiliate); // affiliate
		String url = sb.toString();
		// The complete URL, including the hashed user values, is written to DebugLog under the
		// "flight" tag.
		DebugLog.logDebug("flight", url);
		return url;
	}

	/**
	 * Each call makes a new key, even for the same response: a prefix from the response, or "null"
	 * when response is null, followed by a random UUID. Repeated caching therefore adds entries
	 * rather than replacing one. Only a weak reference is stored, so the caller must keep the
	 * response strongly reachable for as long as the key should resolve.
	 */
	public static String cacheResponse(FlightSchedulesResponse response) {
		String key = (response == null ? "null" : response.generateKeyPrefix()) + UUID.randomUUID().toString();
		responseCache.put(key, new WeakReference<FlightSchedulesResponse>(response));
		return key;
	}

	/**
	 * Builds a new formatter for DatePattern.ISO_DATE on every call, so no formatter instance is
	 * shared between callers.
	 */
	public static String formatDate(Date date) {
		return DateUtils2.newUsFormatter(DatePattern.ISO_DATE).format(date);
	}

	/**
	 * Returns null in two cases: the key was never issued, or the response it named has been
	 * garbage-collected. Callers must handle both.
	 */
	public static FlightSchedulesResponse getCachedResponse(String key) {
		WeakReference<FlightSchedulesResponse> ref = responseCache.get(key);
		return ref == null ? null : ref.get();
	}

	/**
	 * Keys are lowercase two-character carrier codes such as "aa" and "jj". getAirlineIcon depends
	 * on this lowercase form when it looks them up.
	 */
	private static final Map<String, Integer> createAirlineIconMap() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("", R.drawable.airline_icon_9w);
		map.put("", R.drawable.airline_icon_a3);
		map.put("aa", R.drawable.airline_icon_aa);
		map.put("", R.drawable.airline_icon_ab);
		map.put("", R.drawable.airline_icon_ac);
		map.put("", R.drawable.airline_icon_af);
		map.put("", R.drawable.airline_icon_ai);
		map.put("", R.drawable.airline_icon_ak);
		map.put("", R.drawable.airline_icon_am);
		map.put("", R.drawable.airline_icon_ar);
		map.put("", R.drawable.airline_icon_as);
		map.put("", R.drawable.airline_icon_at);
		map.put("", R.drawable.airline_icon_ay);
		map.put("", R.drawable.airline_icon_az);
		map.put("", R.drawable.airline_icon_b6);
		map.put("", R.drawable.airline_icon_ba);
		map.put("", R.drawable.airline_icon_bd);
		map.put("", R.drawable.airline_icon_be);
		map.put("", R.drawable.airline_icon_br);
		map.put("", R.drawable.airline_icon_ca);
		map.put("", R.drawable.airline_icon_ci);
		map.put("", R.drawable.airline_icon_cm);
		map.put("", R.drawable.airline_icon_cx);
		map.put("", R.drawable.airline_icon_cz);
		map.put("", R.drawable.airline_icon_dl);
		map.put("", R.drawable.airline_icon_ei);
		map.put("", R.drawable.airline_icon_ek);
		map.put("", R.drawable.airline_icon_ey);
		map.put("", R.drawable.airline_icon_f9);
		map.put("", R.drawable.airline_icon_fd);
		map.put("", R.drawable.airline_icon_fl);
		map.put("", R.drawable.airline_icon_fr);
		map.put("", R.drawable.airline_icon_fz);
		map.put("", R.drawable.airline_icon_g3);
		map.put("", R.drawable.airline_icon_ga);
		map.put("", R.drawable.airline_icon_gf);
		map.put("", R.drawable.airline_icon_ha);
		map.put("", R.drawable.airline_icon_ib);
		map.put("jj", R.drawable.airline_icon_jj);
		map.put("", R.drawable.airline_icon_jl);
		map.put("", R.drawable.airline_icon_jq);
		map.put("", R.drawable.airline_icon_ka);
		map.put("", R.drawable.airline_icon_ke);
		map.put("", R.drawable.airline_icon_kl);
		map.put("", R.drawable.airline_icon_kq);
		map.put("", R.drawable.airline_icon_la);
		map.put("", R.drawable.airline_icon_lh);
		map.put("", R.drawable.airline_icon_lo);
		map.put("", R.drawable.airline_icon_lx);
		map.put("", R.drawable.airline_icon_ly);
		map.put("", R.drawable.airline_icon_me);
		map.put("", R.drawable.airline_icon_mh);
		map.put("", R.drawable.airline_icon_mi);
		map.put("", R.drawable.airline_icon_mn);
		map.put("", R.drawable.airline_icon_ms);
		map.put("", R.drawable.airline_icon_mu);
		map.put("", R.drawable.airline_icon_nh);
		map.put("", R.drawable.airline_icon_nk);
		map.put("", R.drawable.airline_icon_nz);
		map.put("", R.drawable.airline_icon_ok);
		map.put("", R.drawable.airline_icon_os);
		map.put("", R.drawable.airline_icon_oz);
		map.put("", R.drawable.airline_icon_pd);
		map.put("", R.drawable.airline_icon_pr);
		map.put("", R.drawable.airline_icon_qf);
		map.put("", R.drawable.airline_icon_qr);
		map.put("", R.drawable.airline_icon_qx);
		map.put("", R.drawable.airline_icon_qz);
		map.put("", R.drawable.airline_icon_rj);
		map.put("", R.drawable.airline_icon_s2);
		map.put("", R.drawable.airline_icon_sa);
		map.put("", R.drawable.airline_icon_sg);
		map.put("", R.drawable.airline_icon_sk);
		map.put("", R.drawable.airline_icon_sn);
		map.put("", R.drawable.airline_icon_sq);
		map.put("", R.drawable.airline_icon_ta);
		map.put("", R.drawable.airline_icon_tg);
		map.put("", R.drawable.airline_icon_tk);
		map.put("", R.drawable.airline_icon_tp);
		map.put("", R.drawable.airline_icon_u2);
		map.put("", R.drawable.airline_icon_ua);
		map.put("", R.drawable.airline_icon_us);
		map.put("", R.drawable.airline_icon_ux);
		map.put("", R.drawable.airline_icon_vn);
		map.put("", R.drawable.airline_icon_vs);
		map.put("", R.drawable.airline_icon_vx);
		map.put("", R.drawable.airline_icon_vy);
		map.put("", R.drawable.airline_icon_wn);
		map.put("", R.drawable.airline_icon_ws);
		return map;
	}
}
