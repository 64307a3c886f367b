/*
 * Fetches a forecast record, then downloads its audio into a file store named by the cache key,
 * and reports each stage to a WeatherCasterListener. load starts the record request, and
 * RecordCallback posts the result back. deliverRecord then starts the audio download through
 * ParseCallback, and the listener hears onRecordReceived, onCacheLoaded or one of the two failure
 * callbacks. requestTask and parseTask act as the busy flag: each is set before its task runs and
 * cleared by a posted clearer when the library reports finish. load, cancel and reset must be
 * called on the handler's thread.
 */
package com.galletix.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galletix.request.WeatherCasterRequest;
import com.welderel.utils.ContextFileStore;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http.CachedResponse;
import com.welderel.utils.http.FileCacheResponseHandler;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestBuilders;

public class WeatherCasterFetcher {

    private final Context context;
    /**
     * Both callbacks hold this fetcher and are reused by every request it starts.
     */
    private final RecordCallback recordCallback = new RecordCallback(this);
    private final ParseCallback parseCallback = new ParseCallback(this);
    /**
     * Package-private so the callbacks can post to it; every listener call in this class runs on
     * this handler's thread.
     */
    final Handler handler;
    /**
     * Volatile; reset sets it to null so notifiers that were already posted find no listener and
     * do nothing.
     */
    private volatile WeatherCasterListener listener;
    /**
     * Set by each load and read later by parseRecord to name the file store; while it is null no
     * audio download starts.
     */
    private String cacheKey;

    /**
     * Volatile so isBusy and cancelTasks see the latest writes; null means no task of that kind is
     * pending.
     */
    private volatile RequestTask<?> requestTask;
    private volatile RequestTask<?> parseTask;

    private ForecastSettings settings;

    /**
     * A null handler is replaced by new Handler(), which binds to the calling thread's Looper, so
     * that thread becomes the one load, cancel and reset must use.
     */
    public WeatherCasterFetcher(Context context, WeatherCasterListener listener, Handler handler) {
        if (context == null) {
            throw new IllegalArgumentException("context may not be null");
        }
        this.context = context;
        this.listener = listener;
        this.handler = handler == null ? new Handler() : handler;
    }

    /**
     * Starts the audio download into a ContextFileStore keyed by cacheKey. It returns without
     * starting anything, leaving parseTask untouched, when the key, the record or its audio URL is
     * null.
     */
    private void parseRecord(WeatherCasterRecord record) {
        String key = cacheKey;
        if (key==null || record==null) {
            return;
        }

        String url = record.getAudioUrl();
        if (url==null) {
            return;
        }
        ContextFileStore cache = new ContextFileStore(context, key);
        RequestConfig<CachedResponse> config = RequestBuilders.createGetRequest(url, new InputStreamResponseHandler(new FileCacheResponseHandler(cache)));
        RequestTask<CachedResponse> parseTask = new RequestTask<>(config, parseCallback);
        // Stored before execution so cancelTasks can reach the download while it runs and isBusy
        // counts it.
        this.parseTask = parseTask;
        try {
            parseTask.executeDefault();
        } catch (Throwable e) {
            try {
                deliverParseError(e);
            } finally {
                clearParseTask();
            }
        }
    }

    /**
     * Runs on the handler thread. The audio download starts before the listener learns of the
     * record, because that delivery is posted rather than called. A null record still produces a
     * delivery carrying null.
     */
    void deliverRecord(WeatherCasterRecord record) {
        if (record!=null) {
            parseRecord(record);
        }
        handler.post(new RecordDelivery(this, record));
    }

    /**
     * result.getFile() is the store the download was written to; a cleared listener makes this a
     * no-op.
     */
    void deliverParsed(CachedResponse result) {
        WeatherCasterListener listener = getListener();
        if (listener==null) {
            return;
        }
        listener.onCacheLoaded(this, result.getFile());
    }

    void deliverFailure(Throwable cause) {
        WeatherCasterListener listener = getListener();
        if (listener==null) {
            return;
        }
        listener.onFailure(this, cause);
    }

    void deliverParseError(Throwable cause) {
        WeatherCasterListener listener = getListener();
        if (listener==null) {
            return;
        }
        listener.onParseFailure(this, cause);
    }

    final void clearRequestTask() {
        requestTask = null;
    }

    final void clearParseTask() {
        parseTask = null;
    }

    final WeatherCasterListener getListener() {
        return listener;
    }

    /**
     * Cancelling leaves both fields set; only the clearers posted from onFinish null them, so
     * isBusy stays true until those run.
     */
    private void cancelTasks() {
        RequestTask<?> requestTask = this.requestTask;
        RequestTask<?> parseTask = this.parseTask;
        if (requestTask!=null) {
            requestTask.cancel(true);
        }
        if (parseTask!=null) {
            parseTask.cancel(true);
        }
    }

    /**
     * Compares Looper identity; Looper.myLooper() returns null on a thread without a looper, which
     * also fails the check.
     */
    private void checkHandlerThread() {
        if (handler.getLooper()!=Looper.myLooper()) {
            throw new IllegalStateException("not handler thread");
        }
    }

    /**
     * True while either task is recorded. Because deliverRecord sets parseTask, a new load can be
     * refused until the audio download has also finished.
     */
    public boolean isBusy() {
        RequestTask<?> requestTask = this.requestTask;
        RequestTask<?> parseTask = this.parseTask;
        return requestTask!=null || parseTask!=null;
    }

    /**
     * Returns false and does nothing while busy. It returns true once a request was attempted,
     * even if the launch failed and was reported through onFailure. It throws
     * IllegalStateException when called off the handler thread.
     */
    public boolean load(String cacheKey, String searchQuery, boolean daily) {
        checkHandlerThread();
        if (isBusy()) {
            return false;
        }
        WeatherCasterRequest weatherCasterRequest = new WeatherCasterRequest(context);
        // Stored before the request runs, so parseRecord, which runs later for this load's record,
        // uses this key.
        this.cacheKey = cacheKey;
        weatherCasterRequest.setSearchQuery(searchQuery);
        weatherCasterRequest.setIncludeDailyForecast(true);
        // daily true asks for 0 forecast days and false for 1; the daily forecast is requested
        // either way.
        weatherCasterRequest.setForecastDays(daily ? 0 : 1);
        RequestConfig<WeatherCasterRecord> config = weatherCasterRequest.createRequest();
        settings = weatherCasterRequest.getForecastSettings();
        RequestTask<WeatherCasterRecord> requestTask = new RequestTask<>(config, recordCallback);
        this.requestTask = requestTask;
        try {
            requestTask.executeDefault();
        } catch (Throwable e) {
            try {
                deliverFailure(e);
            } finally {
                clearRequestTask();
            }
        }
        // The outcome arrives later through the listener, not through this return value.
        return true;
    }

    /**
     * The listener is cleared before the tasks are cancelled, so any event they still report, or
     * one already posted, reaches no one.
     */
    public void reset() {
        checkHandlerThread();
        listener = null;
        cancelTasks();
    }

    /**
     * Unlike reset, this keeps the listener, so any events the cancelled tasks still report are
     * delivered.
     */
    public void cancel() {
        checkHandlerThread();
        cancelTasks();
    }

}
