/*
 * Holds what one SimpleJsonDownloader run needs: URL, extra headers, the parser that builds the
 * request and parses the response, and cache settings. The factory methods fill it, and for GET
 * they move the parser's request object into the URL's query string by reflection.
 */
package com.welderel.utils.json;

import com.galletix.utils.UrlEncoder;
import com.welderel.utils.StringUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.json.networkobj.BaseJsonResponse;
import com.welderel.utils.json.parser.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.apache.http.Header;

public class SimpleJsonDownloaderPrefs<R extends BaseJsonResponse>
{
    private static final String TAG = SimpleJsonDownloaderPrefs.class.getSimpleName();
    public String url;
    public ArrayList<Header> additionalHeaders;
    public JsonParser<?, R> jsonParser;
    public String requestId;
    /**
     * Defaults keep caching off; only generateSimplePrefsCached turns it on.
     */
    public long expiration = 0;
    public boolean isCacheable = false;

    // Appends the non-private, non-transient, non-null fields of the request as query parameters
    protected static String buildUrlWithRequest(String url, Object request)
    {
        if (url == null) {
            throw new IllegalStateException();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (request != null) {
            boolean isFirstParam = true;
            // Reads only fields declared on the request's own class, not inherited ones, in
            // whatever order getDeclaredFields returns.
            for (Field field : request.getClass().getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static fields pass this check unless they are also transient, as
                // ConfigurationRequest's constants are.
                if (Modifier.isPrivate(mod) || Modifier.isTransient(mod)) {
                    continue;
                }
                field.setAccessible(true);
                Object value = null;
                try {
                    value = field.get(request);
                } catch (Exception e) {
                    DebugLog.logWarningThrowable(TAG, e);
                    e.printStackTrace();
                }
                if (value != null) {
                    // The first non-null field opens the query with ?, the rest add &: a request
                    // with name n, a null variant and deviceFamily d yields
                    // url?name=…&deviceFamily=…, each value passed through UrlEncoder; an
                    // unreadable field is logged and left out like a null one.
                    if (isFirstParam) {
                        sb.append("?" + field.getName() + "=" + UrlEncoder.encode(value.toString()));
                        isFirstParam = false;
                    }
                    else {
                        sb.append("&" + field.getName() + "=" + UrlEncoder.encode(value.toString()));
                    }
                }
            }
        }
        return sb.toString();
    }


    /**
     * Only an exact, case-sensitive "GET" with a request moves it into the URL and then clears it
     * from the parser; other methods keep the URL as given and leave the request in the parser,
     * whose requestToJson DownloadCallback uses for the body. A null method throws.
     */
    public static <R extends BaseJsonResponse> SimpleJsonDownloaderPrefs<R> generateSimplePrefs(String url, ArrayList<Header> headers, JsonParser<?, R> jsonParser, String requestId, String method)
    {
        SimpleJsonDownloaderPrefs<R> prefs = new SimpleJsonDownloaderPrefs<R>();
        Object request = jsonParser.getRequest();
        if (method.equals("GET") && request != null) {
            prefs.url = buildUrlWithRequest(url,jsonParser.getRequest());
            jsonParser.setRequest(null);
        } else {
            prefs.url = url;
        }
        prefs.additionalHeaders = headers;
        prefs.jsonParser = jsonParser;
        prefs.requestId = requestId;
        return prefs;
    }

    public static <R extends BaseJsonResponse> SimpleJsonDownloaderPrefs<R> generateSimplePrefsCached(String url, ArrayList<Header> headers, JsonParser<?, R> jsonParser, String requestId, String method, long expiration)
    {
        SimpleJsonDownloaderPrefs<R> prefs = generateSimplePrefs(url, headers, jsonParser, requestId, method);
        // The id is the cache key in SimpleJsonDownloader, so caching and expiration are set only
        // when StringUtils.isNotEmpty accepts it.
        if (StringUtils.isNotEmpty((CharSequence) requestId)){
            prefs.isCacheable = true;
            prefs.expiration = expiration;
        }
        return prefs;
    }
}
