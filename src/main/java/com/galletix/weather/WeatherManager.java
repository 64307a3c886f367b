/*
 * Turns a list of locations into a weather service request. It answers from the shared Cache when
 * it can; otherwise it downloads the reply and parses it into a RecordMap for a
 * WeatherResultListener. requestWeather builds the URL, which is also the cache key. A cache hit
 * or an offline device is answered synchronously through handleResponse. A download goes through
 * DownloadTask and WeatherDownloadCallback, which calls handleResponse with the URL so the reply
 * gets cached. In-flight downloads are tracked by query id in a static map that isRunning
 * consults. Static helpers map service weather codes to large and small icon drawables.
 */
package com.galletix.weather;

import com.galletix.utils.AppConstants;
import com.galletix.utils.Hashing;
import com.galletix.utils.LocaleUtils;
import com.galletix.utils.UrlEncoder;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.utils.Cache;
import com.welderel.utils.DebugLog;
import com.welderel.utils.Download;
import com.welderel.utils.DisplayUtils;
import com.welderel.utils.DownloadTask;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds weather request URLs, serves responses from Cache keyed by the full URL, and maps
 * service weather codes to drawable ids.
 */
public class WeatherManager {

    /**
     * Large icons indexed by the value mapIconCode returns. Its 35 slots line up position for
     * position with smallIconTable. The slots holding -1 have no drawable, and mapIconCode returns
     * none of their indices (7, 13, 14, 18, 19, 23).
     */
    private static final int[] iconTable = {
            R.drawable.weather_icon0,
            R.drawable.weather_icon1,
            R.drawable.weather_icon2,
            R.drawable.weather_icon3,
            R.drawable.weather_icon4,
            R.drawable.weather_icon5,
            R.drawable.weather_icon6,
            -1,
            R.drawable.weather_icon8,
            R.drawable.weather_icon9,
            R.drawable.weather_icon10,
            R.drawable.weather_icon11,
            R.drawable.weather_icon12,
            -1,
            -1,
            R.drawable.weather_icon15,
            R.drawable.weather_icon16,
            R.drawable.weather_icon17,
            -1,
            -1,
            R.drawable.weather_icon20,
            R.drawable.weather_icon21,
            R.drawable.weather_icon22,
            -1,
            R.drawable.weather_icon24,
            R.drawable.weather_icon25,
            R.drawable.weather_icon26,
            R.drawable.weather_icon27,
            R.drawable.weather_icon28,
            R.drawable.weather_icon29,
            R.drawable.weather_icon30,
            R.drawable.weather_icon31,
            R.drawable.weather_icon32,
            R.drawable.weather_icon33,
            R.drawable.weather_icon34

        };

    /**
     * Small counterparts of iconTable at the same indices. Keep both tables the same length and
     * order, because getSmallIcon and getIcon share one mapping.
     */
    private static final int[] smallIconTable = {
            R.drawable.weather_icon_small0,
            R.drawable.weather_icon_small1,
            R.drawable.weather_icon_small2,
            R.drawable.weather_icon_small3,
            R.drawable.weather_icon_small4,
            R.drawable.weather_icon_small5,
            R.drawable.weather_icon_small6,
            -1,
            R.drawable.weather_icon_small8,
            R.drawable.weather_icon_small9,
            R.drawable.weather_icon_small10,
            R.drawable.weather_icon_small11,
            R.drawable.weather_icon_small12,
            -1,
            -1,
            R.drawable.weather_icon_small15,
            R.drawable.weather_icon_small16,
            R.drawable.weather_icon_small17,
            -1,
            -1,
            R.drawable.weather_icon_small20,
            R.drawable.weather_icon_small21,
            R.drawable.weather_icon_small22,
            -1,
            R.drawable.weather_icon_small24,
            R.drawable.weather_icon_small25,
            R.drawable.weather_icon_small26,
            R.drawable.weather_icon_small27,
            R.drawable.weather_icon_small28,
            R.drawable.weather_icon_small29,
            R.drawable.weather_icon_small30,
            R.drawable.weather_icon_small31,
            R.drawable.weather_icon_small32,
            R.drawable.weather_icon_small33,
            R.drawable.weather_icon_small34
        };

    /**
     * Log tag for icon codes that fall outside the tables.
     */
    private static final String tag = WeatherManager.class.getSimpleName();

    /**
     * One shared instance: buildRequestUrl takes its night, temperature and wind-speed letters
     * from it, and handleResponse passes the same object to the parser.
     */
    private static final ForecastSettings defaultSettings = new ForecastSettings(false, false, true, 0);
    /**
     * Static and wrapped by Collections.synchronizedMap, so every WeatherManager shares one
     * lock-guarded map. Values are weak, so an entry does not keep a task alive. A second request
     * with the same query id replaces the first entry, and the release of either download then
     * removes it.
     */
    private static final Map<Integer, WeakReference<DownloadTask>> pendingRequests = Collections.synchronizedMap(new HashMap<Integer, WeakReference<DownloadTask>>());

    /**
     * MD5 of the device id, sent as sid; as part of the URL, it is part of every cache key.
     */
    private final String sessionId;
    private final Cache cacheStore;
    /**
     * Server locale chosen once at construction and sent as lang, so it is part of the cache key
     * too.
     */
    private final String locationKey;

    private final String partnerCode;
    private	String textType = "long";
	private	String unitCode	= "T";
	private	String compareMode = "none";

	/**
	 * Device id, affiliate tag and locale are read once here; later changes in settings are not
	 * seen by this instance.
	 */
	public WeatherManager(AppSettings settings) {
        this.sessionId = DisplayUtils.md5(settings.getDeviceId());
        this.partnerCode = settings.getAffiliateTag();
        this.cacheStore = Cache.getInstance();
        this.locationKey = LocaleUtils.getServerLocaleOrDefault(settings.getCurrentContext());
    }

    public static ForecastSettings getDefaultSettings() {
        return defaultSettings;
    }

	/**
	 * Builds a service URL from the given values and the current environment, with the parameters
	 * in a fixed order. Device id, partner code, locale and app scheme are URL-encoded, and a null
	 * locale becomes en_US. Flags become single letters: NIGHT is T or F, tempunit is C or F, and
	 * wndspdunit is K or M. tdofst carries the day offset. For example, settings with isCelsius()
	 * true and isNight() false give NIGHT=F and tempunit=C.
	 */
	public static String buildUrl(String base, String service, String option, String deviceId, String partnerCode, int affiliateCode, String locale, ForecastSettings forecastSettings) {
		
		StringBuilder builder = new StringBuilder(getServiceUrl());
		builder.append('?')
			.append("spv=").append("2.20")
			.append("&op=").append("1")
			.append("&mpv=").append("2.00")
			.append("&sid=").append(UrlEncoder.encode(deviceId))
			.append("&scode=").append("WMIVERSONEM")
			.append("&skey=").append("")
			.append("&pt=").append(UrlEncoder.encode(partnerCode))
			.append("&crd=").append("")
			.append("&svc=").append("11")
			.append("&afid=").append(affiliateCode)
			.append("&suser=").append(Hashing.hash(getUserName(), "Vantora"))
			.append("&spwd=").append(String.valueOf(Hashing.hash(getPassword())))
			.append("&ver=").append("2.0")
			.append("&request=").append(option)
			.append("&text=").append("long")
			.append("&NIGHT=").append(forecastSettings.isNight() ? 'T' : 'F')
			.append("&cmp=").append("none")
			.append("&tdofst=").append(forecastSettings.getOffsetFromToday())
			.append("&lang=").append(locale==null ? "en_US" : UrlEncoder.encode(locale))
			.append("&audio=").append("mp3")
			.append("&tempunit=").append(forecastSettings.isCelsius() ? 'C' : 'F')
			.append("&wndspdunit=").append(forecastSettings.isWindSpeedKph() ? 'K' : 'M')
			.append("&prsunit=").append('A')
			.append("&app=").append("examplecarrier")
			.append("&actualApp=").append(UrlEncoder.encode(getActualAppId()));

		return builder.toString();
	}
	
	/**
	 * Builds the URL that requestWeather also uses as the cache key. Any change to its parameters,
	 * their order or the values behind them (session id, partner code, locale, environment) makes
	 * earlier cached replies miss.
	 */
	private String buildRequestUrl(String text, String units, String cmp, String locale, List<String> locations) {

		ForecastSettings forecastSettings = getDefaultSettings();
		
		// Locations are joined with a pipe and encoded with the one-argument URLEncoder.encode,
		// which uses the platform default charset; for example [A, B] becomes A%7CB.
		String option = URLEncoder.encode(StringUtils.join(locations, "|"));
				
		// building request
		String sRequest =  String.format(
													"%s?spv=%s&op=%s&mpv=%s&sid=%s&scode=%s&skey=%s&pt=%s&crd=%s&svc=%s&afid=%s&suser=%s&spwd=%s&ver=%s&request=%s&text=%s" +
													"&NIGHT=%s&cmp=%s&lang=%s&audio=%s&tempunit=%s&wndspdunit=%s&prsunit=%s",
													getBaseUrl(), 
													"2.20", 
													"1", 
													"2.00", 
													UrlEncoder.encode(sessionId),
													"WMIVERSONEM",
													"0",
													UrlEncoder.encode(partnerCode),
													"",
													"11",
													String.valueOf(AppSettings.affiliateCode),
													Hashing.hash(getUserName(), "Vantora"),
													String.valueOf(Hashing.hash(getPassword())),
													"1.0",
													option, 
													"long",
													forecastSettings.isNight() ? "T" : "F",
													"none",
													UrlEncoder.encode(locationKey),
													"none",
													forecastSettings.isCelsius() ? "C" : "F",
													forecastSettings.isWindSpeedKph() ? "K" : "M",
													"A");
		
		return sRequest;
	}
	
	
	/**
	 * Overload that lets a cached reply answer the request.
	 */
	public void requestWeather(String[] locations, int queryId, WeatherResultListener listener) {
		requestWeather(locations, queryId, listener, false);
	}

	/**
	 * A cache hit or an offline device calls the listener before this method returns. A download
	 * reports later, from WeatherDownloadCallback.
	 */
	public void requestWeather(String[] locations, int queryId, WeatherResultListener listener, boolean forceDataRequest) {

        String endpoint = buildRequestUrl(textType, unitCode, compareMode, locationKey, Arrays.asList(locations));

		// forceDataRequest skips only the cache read; the downloaded reply is still written back
		// under the same key.
		if (!forceDataRequest) {
			byte[] cacheData = cacheStore.get(endpoint);
			if (cacheData!=null) {
				// Passing a null endpoint keeps the cached bytes from being written again.
				handleResponse(cacheData, queryId, null, listener);
				return;
			}
		}
		// Being offline is not reported through onError; the listener gets the same empty map as
		// any other null result.
		if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
			handleResponse(null, queryId, endpoint, listener);
		} else {
			DownloadTask downloadTask = new DownloadTask(endpoint, new WeatherDownloadCallback(this, queryId, endpoint, listener), null, null);
			// Registered before execution so isRunning can find the task while it runs;
			// WeatherDownloadCallback removes the entry when the download ends.
			pendingRequests.put(queryId, new WeakReference<>(downloadTask));
			downloadTask.executeDefault();
		}
	}

    /**
     * toDay carries the query id that is handed to the listener. A null result yields an empty map
     * and is not cached. A non-null result is written to the cache when endpoint is non-null;
     * results read from the cache are passed with a null endpoint and are not written again.
     */
    void handleResponse(byte[] result, int toDay, String endpoint, WeatherResultListener listener) {
		RecordMap<WeatherRecord> records;
        if (result!=null) {
            String dataStream;
            try {
                // UTF8 is a Java alias for UTF-8; if it were rejected, the fallback decodes with
                // the platform default charset.
                dataStream = new String(result, "UTF8");
            } catch (Exception ex) {
                dataStream = new String(result);
            }
            // Parsed with the same shared default settings the request URL was built from.
            records = WeatherParser.parseWeatherMap(dataStream, getDefaultSettings());
            // kept for six hours
            if (endpoint!=null) {
                // 21600000 ms is 6 × 60 × 60 × 1000. The raw bytes are stored rather than the
                // parsed map, so a later hit is parsed again.
                cacheStore.put(endpoint, result, 21600000L);
            }
        } else {
            records = new RecordMap<>();
        }
        if (listener!=null) {
            // Every result from this class, including the empty map, passes false for
            // showWeatherErrorMessage.
            listener.onResult(toDay, records, false);
        }
    }
	
	/**
	 * These getters read the current environment on each call, so a URL built after an environment
	 * switch uses the new values, and therefore new cache keys.
	 */
	private static String getBaseUrl() {
		return AppConstants.getCurrentEnvironment().getBaseUrl();
	}

	private static String getServiceUrl() {
		return AppConstants.getCurrentEnvironment().getServiceUrl();
	}

	private static String getUserName() {
		return AppConstants.getCurrentEnvironment().getUserName();
	}

	private static String getPassword() {
		return AppConstants.getCurrentEnvironment().getPassword();
	}

	private static String getActualAppId() {
		return AppConstants.getAppScheme();
	}

	/**
	 * Cancels as well as checks. If the weak reference still holds a task with status RUNNING that
	 * is not cancelled, this calls cancel(true) and returns its result. A missing id, a collected
	 * task or any other state gives false.
	 */
	public boolean isRunning(int toDay) {
        WeakReference<DownloadTask> reference = pendingRequests.get(toDay);
        if (reference!=null) {
            DownloadTask task = reference.get();
            if (task!=null && task.getStatus()== Download.Status.RUNNING && !task.isCancelled()) {
                return task.cancel(true);
            }
        }
        return false;
    }
	
	/**
	 * Called from WeatherDownloadCallback.release; it does nothing for an id that is not present.
	 */
	final void removePending(int toDay) {
		pendingRequests.remove(toDay);
	}

    /**
     * Maps the service code through mapIconCode and indexes smallIconTable; an index outside the
     * table is logged and replaced by entry 0. Example: 1000 maps to 1 and returns
     * weather_icon_small1.
     */
    public static int getSmallIcon(int iconIndex) {
        int code = mapIconCode(iconIndex);
        int result;
        if (code<0 || code>=smallIconTable.length) {
            DebugLog.logDebug(tag, "Illegal weather icon code: "+code);
            result = smallIconTable[0];
        } else {
            result = smallIconTable[code];
        }
        return result;
    }

    /**
     * Same lookup as getSmallIcon but against iconTable; for example, 6000 maps to 32 and returns
     * weather_icon32.
     */
    public static int getIcon(int iconIndex) {
        int code = mapIconCode(iconIndex);
        int result;
        if (code<0 || code>=iconTable.length) {
            DebugLog.logDebug(tag, "Illegal weather icon code: "+code);
            result = iconTable[0];
        } else {
            result = iconTable[code];
        }
        return result;
    }

    // Maps a service weather code to an index into the icon tables
    private static int mapIconCode(int iconIndex) {
        // Many codes share an index: 1100, 1200, 1210, 6100, 6300, 7100 and 7300 all give 3, and
        // 1000, 6501, 6600, 7501, 7600, 8100 and 8200 all give 1.
        switch (iconIndex) {
            case 1000:
                return 1;
            case 1001:
                return 2;
            case 1100:
                return 3;
            case 1140:
                return 6;
            case 1200:
                return 3;
            case 1201:
                return 4;
            case 1210:
                return 3;
            case 1300:
                return 9;
            case 1400:
                return 10;
            case 1600:
                return 11;
            case 1601:
                return 9;
            case 1800:
                return 2;
            case 2000:
                return 15;
            case 2600:
                return 16;
            case 2700:
                return 17;
            case 2900:
                return 20;
            case 3100:
                return 21;
            case 3200:
                return 21;
            case 3300:
                return 22;
            case 3400:
                return 22;
            case 3700:
                return 6;
            case 3800:
                return 6;
            case 3900:
                return 5;
            case 4000:
                return 25;
            case 4100:
                return 10;
            case 4200:
                return 26;
            case 4300:
                return 27;
            case 4400:
                return 0;
            case 4500:
                return 28;
            case 4600:
                return 5;
            case 4800:
                return 8;
            case 5312:
                return 25;
            case 5500:
                return 30;
            case 5600:
                return 31;
            case 5700:
                return 29;
            case 6000:
                return 32;
            case 6100:
                return 3;
            case 6200:
                return 33;
            case 6300:
                return 3;
            case 6301:
                return 4;
            case 6401:
                return 10;
            case 6501:
                return 1;
            case 6600:
                return 1;
            case 6800:
                return 10;
            case 6900:
                return 11;
            case 6901:
                return 9;
            case 7000:
                return 32;
            case 7100:
                return 3;
            case 7200:
                return 33;
            case 7300:
                return 3;
            case 7301:
                return 4;
            case 7401:
                return 10;
            case 7501:
                return 1;
            case 7600:
                return 1;
            case 7800:
                return 10;
            case 7900:
                return 11;
            case 7901:
                return 9;
            case 8000:
                return 11;
            case 8100:
                return 1;
            case 8200:
                return 1;
            case 8400:
                return 34;
            case 8500:
                return 10;
            case 8600:
                return 9;
            case 9000:
                return 22;
            case 9003:
                return 16;
            case 9100:
                return 15;
            case 9103:
                return 22;
            case 9510:
                return 24;
            // An unlisted code, such as 1234, returns 0, the same index as 4400, so it shows the
            // first icon rather than failing.
            default:
                return 0;
        }
    }

}
