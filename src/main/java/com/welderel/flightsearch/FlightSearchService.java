/*
 * Builds the query URL for a flight search, parses the XML reply into a list of Flight objects,
 * maps carrier codes to drawable icons, and holds a small static cache of recent results. A caller
 * typically gets a URL from buildUrl, passes the fetched bytes or stream to parse, which hands
 * each flight element to FlightParser, and may then store the list with putToCache and get it back
 * later with getFromCache using the returned key. The cache and icon tables are static, so all
 * callers in the process share them.
 */
package com.welderel.flightsearch;

import com.galletix.utils.AppConst;
import com.galletix.utils.CryptoManager;
import com.galletix.utils.DateUtils;
import com.galletix.utils.UrlEncoder;
import com.welderel.R;
import com.welderel.flightsearch.parser.FlightParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class is responsible to generate URL and to parse XML that came from server
 * 
 */
public class FlightSearchService
{
	/** Maximum number of various flights search results stored simultaneously. */
	private static final int								MAX_FLIGHTS_CACHE_SIZE	= 3;
	/**
	 * Insertion-ordered map keyed by the random strings from putToCache. Values are weak
	 * references, so a stored list can be garbage-collected once no caller holds it strongly, even
	 * while its key is still here.
	 */
	private static Map<String, WeakReference<List<Flight>>>	sCacheMap	= new LinkedHashMap<String, WeakReference<List<Flight>>>()
																		{
																			@Override
																			protected boolean removeEldestEntry(final Map.Entry<String, WeakReference<List<Flight>>> eldest)
																			{
																				// LinkedHashMap calls this after each put, so the
																				// map never keeps more than three entries. For
																				// example, the fourth putToCache makes the size 4,
																				// which is greater than 3, so the first key stored
																				// is dropped.
																				return size() > MAX_FLIGHTS_CACHE_SIZE;
																			}
																		};
	/**
	 * Keys are lowercase two-character codes, so lookups must lowercase their input first, as
	 * getAirlineBitmapResource does. The double-brace block fills the map once, when the class
	 * loads.
	 */
	private static final Map<String, Integer>				sIcons	= new HashMap<String, Integer>()
																		{
																			{
																				put("6e", R.drawable.airline_icon_6e);
																				put("9w", R.drawable.airline_icon_9w);
																				put("a3", R.drawable.airline_icon_a3);
																				put("aa", R.drawable.airline_icon_aa);
																				put("ab", R.drawable.airline_icon_ab);
																				put("ac", R.drawable.airline_icon_ac);
																				put("af", R.drawable.airline_icon_af);
																				put("ai", R.drawable.airline_icon_ai);
																				put("ak", R.drawable.airline_icon_ak);
																				put("am", R.drawable.airline_icon_am);
																				put("ar", R.drawable.airline_icon_ar);
																				put("as", R.drawable.airline_icon_as);
																				put("at", R.drawable.airline_icon_at);
																				put("av", R.drawable.airline_icon_av);
																				put("ay", R.drawable.airline_icon_ay);
																				put("az", R.drawable.airline_icon_az);
																				put("b6", R.drawable.airline_icon_b6);
																				put("ba", R.drawable.airline_icon_ba);
																				put("bd", R.drawable.airline_icon_bd);
																				put("be", R.drawable.airline_icon_be);
																				put("br", R.drawable.airline_icon_br);
																				put("ca", R.drawable.airline_icon_ca);
																				put("ci", R.drawable.airline_icon_ci);
																				put("cm", R.drawable.airline_icon_cm);
																				put("co", R.drawable.airline_icon_co);
																				put("cx", R.drawable.airline_icon_cx);
																				put("cz", R.drawable.airline_icon_cz);
																				put("dj", R.drawable.airline_icon_dj);
																				put("dl", R.drawable.airline_icon_dl);
																				put("ei", R.drawable.airline_icon_ei);
																				put("ek", R.drawable.airline_icon_ek);
																				put("ey", R.drawable.airline_icon_ey);
																				put("f9", R.drawable.airline_icon_f9);
																				put("fd", R.drawable.airline_icon_fd);
																				put("fl", R.drawable.airline_icon_fl);
																				put("fr", R.drawable.airline_icon_fr);
																				put("fz", R.drawable.airline_icon_fz);
																				put("g3", R.drawable.airline_icon_g3);
																				put("ga", R.drawable.airline_icon_ga);
																				put("gf", R.drawable.airline_icon_gf);
																				put("ha", R.drawable.airline_icon_ha);
																				put("ib", R.drawable.airline_icon_ib);
																				put("ic", R.drawable.airline_icon_ic);
																				put("it", R.drawable.airline_icon_it);
																				put("jj", R.drawable.airline_icon_jj);
																				put("jk", R.drawable.airline_icon_jk);
																				put("jl", R.drawable.airline_icon_jl);
																				put("jq", R.drawable.airline_icon_jq);
																				put("ka", R.drawable.airline_icon_ka);
																				put("ke", R.drawable.airline_icon_ke);
																				put("kl", R.drawable.airline_icon_kl);
																				put("kq", R.drawable.airline_icon_kq);
																				put("la", R.drawable.airline_icon_la);
																				put("lh", R.drawable.airline_icon_lh);
																				put("lo", R.drawable.airline_icon_lo);
																				put("lx", R.drawable.airline_icon_lx);
																				put("ly", R.drawable.airline_icon_ly);
																				put("me", R.drawable.airline_icon_me);
																				put("mh", R.drawable.airline_icon_mh);
																				put("mi", R.drawable.airline_icon_mi);
																				put("mn", R.drawable.airline_icon_mn);
																				put("ms", R.drawable.airline_icon_ms);
																				put("mu", R.drawable.airline_icon_mu);
																				put("nh", R.drawable.airline_icon_nh);
																				put("nk", R.drawable.airline_icon_nk);
																				put("nw", R.drawable.airline_icon_nw);
																				put("nz", R.drawable.airline_icon_nz);
																				put("ok", R.drawable.airline_icon_ok);
																				put("os", R.drawable.airline_icon_os);
																				put("oz", R.drawable.airline_icon_oz);
																				put("pd", R.drawable.airline_icon_pd);
																				put("pr", R.drawable.airline_icon_pr);
																				put("qf", R.drawable.airline_icon_qf);
																				put("qr", R.drawable.airline_icon_qr);
																				put("qx", R.drawable.airline_icon_qx);
																				put("qz", R.drawable.airline_icon_qz);
																				put("rj", R.drawable.airline_icon_rj);
																				put("s2", R.drawable.airline_icon_s2);
																				put("sa", R.drawable.airline_icon_sa);
																				put("sg", R.drawable.airline_icon_sg);
																				put("sk", R.drawable.airline_icon_sk);
																				put("sn", R.drawable.airline_icon_sn);
																				put("sq", R.drawable.airline_icon_sq);
																				put("su", R.drawable.airline_icon_su);
																				put("sv", R.drawable.airline_icon_sv);
																				put("ta", R.drawable.airline_icon_ta);
																				put("tg", R.drawable.airline_icon_tg);
																				put("tk", R.drawable.airline_icon_tk);
																				put("tp", R.drawable.airline_icon_tp);
																				put("u2", R.drawable.airline_icon_u2);
																				put("ua", R.drawable.airline_icon_ua);
																				put("us", R.drawable.airline_icon_us);
																				put("ux", R.drawable.airline_icon_ux);
																				put("vn", R.drawable.airline_icon_vn);
																				put("vs", R.drawable.airline_icon_vs);
																				put("vx", R.drawable.airline_icon_vx);
																				put("vy", R.drawable.airline_icon_vy);
																				put("wn", R.drawable.airline_icon_wn);
																				put("ws", R.drawable.airline_icon_ws);

																			}
																		};

	/**
	 * Both airports must be non-null, because each one's isAllAirport is called without a check.
	 * aDestination fills the d-prefixed parameters and aArrival fills the a-prefixed ones. The
	 * parameters are appended in a fixed order, and most of them are constant values.
	 */
	public static String buildUrl(final Airport aDestination, final Airport aArrival, final Date aDate, final boolean aFindNonStopFlightsOnly, final String aUserName,
			final String aPassword, final String aDeviceId,
			final String aAgentName, final int affilateId, final String language)
	{

		// The base URL comes from the current environment configuration, and "?" is appended
		// straight after it, so it must not already carry a query string.
		final StringBuilder _sb = new StringBuilder(AppConst.getEnv().getFlightSearchUrl());

		_sb.append("?");

		_sb.append("spv=");
		_sb.append("2.20");

		_sb.append("&op=");
		_sb.append("1");

		_sb.append("&sid=");
		_sb.append(UrlEncoder.encode(aDeviceId));

		_sb.append("&scode=");
		_sb.append("WMIVERSONEM");

		_sb.append("&suser=");
		// The user name is sent encrypted with a fixed key string rather than in plain form.
		_sb.append(CryptoManager.encrypt(aUserName, "CRYPTO_KEY_PLACEHOLDER"));

		_sb.append("&spwd=");
		// Only a hash of the password goes into the URL; String.valueOf turns hashString's result
		// into text, whatever its type.
		_sb.append(String.valueOf(CryptoManager.hashString(aPassword)));

		_sb.append("&pt=");
		_sb.append(UrlEncoder.encode(aAgentName));

		_sb.append("&crd=");
		_sb.append("0");

		_sb.append("&svc=");
		_sb.append("1");

		_sb.append("&mpv=");
		_sb.append("2.00");

		_sb.append("&mn=");
		_sb.append("WM_FS");

		_sb.append("&mv=");
		_sb.append("4.00");

		_sb.append("&df=");
		// The date is formatted as yyyy-MM-dd, and "T00:00" is then added, so the request always
		// asks for midnight of that day, whatever the time of day in aDate.
		_sb.append(parseFromLocalDate(aDate));
		_sb.append("T00:00");

		// For an all-airports choice, da is sent empty and the place is given by city name and
		// country code instead, producing "&da=&dc=<city>&dn=<country>"; otherwise only da is
		// sent, carrying the airport code as is.
		if (aDestination.isAllAirport()) {
			_sb.append("&da=");
			_sb.append("&dc=");
			_sb.append(UrlEncoder.encode(aDestination.getCityName()));
			_sb.append("&dn=");
			_sb.append(UrlEncoder.encode(aDestination.getCountryCode()));
		} else {
			_sb.append("&da=");
			_sb.append(aDestination.getCode());
		}
		if (aArrival.isAllAirport()) {
			_sb.append("&aa=");
			_sb.append("&ac=");
			_sb.append(UrlEncoder.encode(aArrival.getCityName()));
			_sb.append("&an=");
			_sb.append(UrlEncoder.encode(aArrival.getCountryCode()));
		} else {
			_sb.append("&aa=");
			_sb.append(aArrival.getCode());
		}

		_sb.append("&fc=");
		// true selects "S" and false selects "T".
		_sb.append(aFindNonStopFlightsOnly ? "S" : "T");

		_sb.append("&qt=");
		_sb.append("specific");

		_sb.append("&all=");
		_sb.append("3000");
		
		_sb.append("&lang=");
		// A null language falls back to en_US; any other value is URL-encoded.
		_sb.append(language == null ? "en_US" : UrlEncoder.encode(language));
		
		_sb.append("&affid=");
		// The int is appended in decimal form.
		_sb.append(affilateId);
		
		return _sb.toString();
	}

	/**
	 * Wraps the bytes in a stream and delegates to the stream overload; a null array fails in the
	 * ByteArrayInputStream constructor.
	 */
	public static List<Flight> parse(final byte[] aData) throws Exception
	{
		final ByteArrayInputStream _is = new ByteArrayInputStream(aData);
		return parse(_is);
	}

	public static List<Flight> parse(final InputStream aIs) throws Exception
	{
		final List<Flight> _flights = new ArrayList<Flight>();
		// A new factory and parser are created on every call. A null encoding in setInput lets the
		// parser detect the encoding from the document itself.
		final XmlPullParserFactory _pullMaker = XmlPullParserFactory.newInstance();
		final XmlPullParser _p = _pullMaker.newPullParser();
		_p.setInput(aIs, null);

		// Walks every event up to the end of the document. An input with no flight elements yields
		// an empty list, and malformed XML ends the loop with an exception rather than a partial
		// list.
		for (int _event = _p.getEventType(); _event != XmlPullParser.END_DOCUMENT; _event = _p.next()) {
			switch (_event)
			{
				case XmlPullParser.START_TAG :
					// The match is case-sensitive. FlightParser receives the parser positioned on
					// the flight start tag, and the loop then carries on from wherever
					// FlightParser leaves it.
					if (_p.getName().equals(TAG_FLIGHT)) {
						final Flight _flight = FlightParser.parse(_p, TAG_FLIGHT);
						_flights.add(_flight);
					}
					break;
			}
		}
		return _flights;
	}
	
	public static String parseFromLocalDate(final Date aFromDate)
	{
		// The formatter is obtained from DateUtils on each call rather than stored in a field.
		SimpleDateFormat _sDateFormatter = DateUtils.getLocalSimpleDateFormat("yyyy-MM-dd");
		return _sDateFormatter.format(aFromDate);
	}

	/** Contains tag description for flight. */
	private static final String	TAG_FLIGHT	= "flight";

	/**
	 * Returns the drawable resource for an airline code, or the placeholder if there is no icon for it.
	 * 
	 * @param airlineCode airline code, case-insensitive
	 * @return drawable resource id
	 */
	public static Integer getAirlineBitmapResource(final String airlineCode)
	{
		// Lowercasing with Locale.US keeps the result independent of the device locale, where case
		// rules can change letters such as "I". A null code throws here. For example, "UA" becomes
		// "ua" and maps to airline_icon_ua, while "ZZ" has no entry and yields the placeholder.
		final String _lowerCode = airlineCode.toLowerCase(Locale.US);
		return sIcons.containsKey(_lowerCode) ? sIcons.get(_lowerCode) : R.drawable.airline_placeholder;
	}

	/**
	 * Puts flights we have got previously for future reusing.
	 * 
	 * @param airlines flights to store
	 * @return Cache key for these flights.
	 */
	public static String putToCache(final List<Flight> airlines)
	{
		// A fresh random key is made on every call, so storing the same list twice uses two of the
		// three slots and can push out an older result.
		final String _uniqueKey = UUID.randomUUID().toString();
		// The cache holds the list only weakly; it stays available only while some caller keeps a
		// strong reference to it.
		sCacheMap.put(_uniqueKey, new WeakReference<List<Flight>>(airlines));
		return _uniqueKey;
	}

	/**
	 * Gets previously stored flights.
	 * 
	 * @param key Flight search result key
	 * @return the stored flights, an empty list for an unknown key, or null if they were already collected
	 */
	public static List<Flight> getFromCache(final String key)
	{
		// There are three outcomes: a key that was never stored or has been evicted gives an
		// immutable empty list, a key whose list was collected gives null, and otherwise the
		// stored list is returned. Callers must therefore handle both empty and null.
		return sCacheMap.containsKey(key) ? sCacheMap.get(key).get() : Collections.<Flight> emptyList();
	}
}
