/*
 * Fetches a JSON response from the shared cache or the network, parses it with the parser held in
 * the prefs and reports the outcome to a listener. The two public constructors start the download
 * themselves, while the protected one leaves that to its caller, as the key/value doDownload
 * overload does. Network replies come back through a DownloadCallback into onGetError and
 * onGetResult, whereas a cache hit calls onGetResult directly with fromCache true. onGetResult
 * turns a missing response or a failed header into an error code and writes only successful
 * network responses back to the cache.
 */
package com.welderel.utils.json;

import android.content.Context;

import com.welderel.utils.DownloadListener;
import com.welderel.utils.DownloadTask;
import com.welderel.utils.Cache;
import com.welderel.utils.DebugLog;
import com.welderel.utils.json.networkobj.BaseJsonResponse;

public class SimpleJsonDownloader<R extends BaseJsonResponse>
{
    public interface SimpleJsonDownloaderListener<R extends BaseJsonResponse>
    {
        void onJsonResult(R result, boolean fromCache);

        void onError(int statusCode);
    }

    /**
     * Package-visible so DownloadCallback can read the parser and headers from it.
     */
    SimpleJsonDownloaderPrefs<R> prefs;
    private SimpleJsonDownloaderListener<R> listener;
    /**
     * When true, a parsed response must also pass its header check; it stays true unless a
     * constructor or setWithHeader changes it.
     */
    private boolean withHeader = true;
    /**
     * The protected constructor fixes this to false, so extraKey and extraValue only reach a task
     * built with the DownloadTask constructor.
     */
    private final boolean legacyMode;
    private final String extraKey;
    private final String extraValue;


    /**
     * The fields are assigned before startDownload because that call reads them; on a cache hit
     * the listener is called before the constructor returns.
     */
    public SimpleJsonDownloader(SimpleJsonDownloaderPrefs<R> prefs, Context context, SimpleJsonDownloaderListener<R> listener, boolean legacyMode){
        this.prefs = prefs;
        this.listener = listener;
        this.legacyMode = legacyMode;
        extraKey = null;
        extraValue = null;
        startDownload(context);
    }

    /**
     * Starts nothing; the caller must call startDownload after construction.
     */
    protected SimpleJsonDownloader(SimpleJsonDownloaderPrefs<R> prefs, Context context, SimpleJsonDownloaderListener<R> listener, boolean withHeader, String extraKey, String extraValue){
        this.prefs = prefs;
        this.listener = listener;
        this.withHeader = withHeader;
        legacyMode = false;
        this.extraKey = extraKey;
        this.extraValue = extraValue;
    }

    public SimpleJsonDownloader(SimpleJsonDownloaderPrefs<R> prefs, Context context, SimpleJsonDownloaderListener<R> listener, boolean withHeader, boolean legacyMode){
        this.prefs = prefs;
        this.listener = listener;
        this.withHeader = withHeader;
        this.legacyMode = legacyMode;
        extraKey = null;
        extraValue = null;
        startDownload(context);
    }

    /**
     * Legacy mode uses the static factory, which takes no key/value pair.
     */
    private DownloadTask createRequest(String url, DownloadListener dl, Context c)
    {
        return legacyMode ? DownloadTask.create(url,dl,c) : new DownloadTask(url, dl, extraKey, extraValue);
    }

    // Serves a cached response when available, otherwise starts the network request
    private void startDownload(Context context){
        Cache cache = Cache.getInstance(context);
        if (prefs.isCacheable){
            byte[] result = cache.get(prefs.requestId);
            if (result != null){
                // A hit is parsed right away on the calling thread and no request is made.
                onGetResult(result, true);
                return;
            }
        }
        DownloadTask task = createRequest(prefs.url, new DownloadCallback(this), context);
        task.executeDefault();
    }

    public static <R extends BaseJsonResponse> void doDownload(SimpleJsonDownloaderPrefs<R> prefs, Context context, SimpleJsonDownloaderListener<R> listener, boolean legacyMode){
        new SimpleJsonDownloader<R>(prefs, context, listener, legacyMode);
    }

    public static <R extends BaseJsonResponse> void doDownload(SimpleJsonDownloaderPrefs<R> prefs, Context context, SimpleJsonDownloaderListener<R> listener, boolean withHeader, String key, String value){
        SimpleJsonDownloader<R> downloader = new SimpleJsonDownloader<R>(prefs, context, listener, withHeader, key, value);
        downloader.startDownload(context);
    }

    public static <R extends BaseJsonResponse> void doDownload(SimpleJsonDownloaderPrefs<R> prefs, Context context, SimpleJsonDownloaderListener<R> listener, boolean withHeader, boolean legacyMode){
        new SimpleJsonDownloader<R>(prefs, context, listener, withHeader, legacyMode);
    }

    public boolean isWithHeader() {
        return withHeader;
    }

    protected void onGetError(int statusCode)
    {
        listener.onError(statusCode);
    }

    /**
     * Three outcomes: no response object gives 500, a failed header check gives the header's
     * status code, and anything else reaches onJsonResult.
     */
    protected void onGetResult(byte[] result, boolean fromCache)
    {
        if (result != null) {
            try {
                String resultStr = new String(result, "UTF-8");
                if (DebugLog.isDebugEnabled())
                {
                    DebugLog.logDebug("SimpleJsonDownloader", "onGetResult: result = " + resultStr);
                }
                prefs.jsonParser.parseResponse(resultStr);

                R responseObj = prefs.jsonParser.getResponse();
                if (responseObj == null) {
                    listener.onError(500);
                } else if (withHeader && !responseObj.isSuccess()) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug("SimpleJsonDownloader", "onGetResult: ERROR statusCode: " + responseObj.header.statusCode);
                        DebugLog.logDebug("SimpleJsonDownloader", "onGetResult: ERROR statusMessage: " + responseObj.header.statusMessage);
                        DebugLog.logDebug("SimpleJsonDownloader", "onGetResult: ERROR statusReason: " + responseObj.header.statusReason);
                    }
                    // isSuccess also fails when the header is null, and then 0 is reported.
                    int statusCode = responseObj.header != null ? responseObj.header.statusCode : 0;
                    listener.onError(statusCode);
                } else {
                    // Only a response that parses and reports success is cached.
                    if (!fromCache && prefs.isCacheable) {
                        // On the network path startDownload has already called
                        // getInstance(context) before this context-free getInstance.
                        Cache.getInstance().put(prefs.requestId, result, prefs.expiration);
                    }
                    listener.onJsonResult(responseObj, fromCache);
                }
            } catch (Exception e) {
                // Any exception from decoding, parsing, caching or the listener's own callback is
                // reported as status 0.
                listener.onError(0);
                DebugLog.logWarningThrowable("SimpleJsonDownloader", e);
            }
        } else {
            // A null body is reported as status 0 without touching the parser.
            listener.onError(0);
        }

    }

    public void setWithHeader(boolean withHeader)
    {
        this.withHeader = withHeader;
    }
}
