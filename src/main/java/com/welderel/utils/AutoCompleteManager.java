/*
 * Answers autocomplete queries for a typed prefix from an in-memory cache of prefix/result pairs,
 * falling back to a network request. autoCompleteRequest first checks the cache. Only on a miss
 * with a prefix of at least three characters does it build a URL, get a task from the subclass's
 * generateTask, record it as the last task and wait for its result. Non-empty results are cached
 * and kept as lastResult, which is what short uncached prefixes get back.
 */
package com.welderel.utils;

import com.galletix.utils.UrlEncoder;
import com.welderel.ui.JsonAdapter;
import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadResponseInputStreamReader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public abstract class AutoCompleteManager<T> implements DownloadListener<List<T>>, DownloadResponseInputStreamReader<List<T>>{

    private String mParams;
    private String mUrl;
    private int maxResults = 10;

    protected static final String TAG = JsonAutocompleteManager.class.getName();

    private List<T> lastResult;

    private int startNetRequestBound = 3;


    private Download.Task<List<T>> mLastTask;

    private class CacheUnit {
        private String param;
        private List<T> result;

        CacheUnit(String param, List<T> result) {
            this.param = param;
            this.result = result;
        }

        /**
         * An entry is evicted when it has the same length as the new prefix but different text,
         * for example a cached "lon" when "par" is typed.
         */
        public boolean isNeedToBeRemoved(String param) {
            return this.param.length() == param.length() && !this.param.equals(param);
        }

        public CacheUnit isMatch(String param) {
            CacheUnit ret = null;

            if (param.equals(this.param)) {
                ret = this;
            }

            return ret;
        }
    }

    private List<CacheUnit> cache = new ArrayList<CacheUnit>();

    protected String limitParamName = "&limit="; // TODO: implement virtual method getLimit instead
    protected String prefixParamName = "&q=";

    AutoCompleteManager(String url) {
        mUrl = url;
    }

    public List<T> autoCompleteRequest(String param, JsonAdapter.NetworkRequestEventListener requestListener) {
        List<T> result = null;

        // take from cache
        result = getFromCache(param);

        // A null param throws here.
        int paramLength = param.length();
        // if cache is empty but condition is correct that means that we try to get result
        if (paramLength >= startNetRequestBound && (result == null)) {
            if (requestListener != null) {
                requestListener.networkRequestInitiated();
            }

            // Only the parameter names vary by subclass; the prefix itself is URL-encoded.
            mParams = limitParamName + getLimit(paramLength) + prefixParamName + UrlEncoder.encode(param);
            Download.Task<List<T>> task = generateTask(mUrl + mParams);
            setLastTask(task);
            task.execute();
            try {
                // Blocks the calling thread until the task finishes. On interruption or failure,
                // result stays null and the method ends up returning an empty list.
                result = task.get();

                // Null or empty results are neither cached nor stored as lastResult, so the same
                // prefix goes to the network again next time.
                if (result != null && !result.isEmpty()) {
                    cache.add(new CacheUnit(param, result));
                    lastResult = result;
                }
            } catch (InterruptedException e) {
                Wlg.d(TAG, "Autocomplete request interrupted: " + e);
                // Restores the interrupt flag, which was cleared when InterruptedException was
                // caught.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                Wlg.d(TAG, "Autocomplete request failed: " + e.getCause());
            } finally {
                if (requestListener != null) {
                    requestListener.networkRequestFinished();
                }
            }
        } else if (result != null) {
            lastResult = result;
        } else {
            // Short uncached prefixes reuse the previous result, which is null until a request has
            // succeeded.
            result = lastResult;
        }

        if (result == null) {
            result = new ArrayList<T>();
        }
        return result;
    }

    private List<T> getFromCache(String param) {
        CacheUnit cacheUnit = null;
        int toRemoveIndex = -1;
        List<T> result = null;

        // The scan stops at the first entry to evict or the first match. So at most one entry is
        // removed per call, and entries after an evicted one are not checked in that call.
        for (int index=0; index<cache.size(); index ++) {
            CacheUnit entry = cache.get(index);

            if (entry.isNeedToBeRemoved(param)) {
                toRemoveIndex = index;
                break;
            }

            cacheUnit = entry.isMatch(param);
            if (cacheUnit != null) {
                break;
            }
        }

        if (toRemoveIndex != -1) {
            cache.remove(toRemoveIndex);
            Wlg.d(TAG, "Remove From Cache: cashsize = " + cache.size());
        }

        if (cacheUnit != null) {
            result = cacheUnit.result;
            Wlg.d(TAG, "GetFrom Cache: cashsize = " + cache.size());
        }

        return result;
    }

    private int getLimit(int length) {
        // Prefixes longer than five characters ask for twice maxResults. For example, "london"
        // (six characters) gets 20 instead of 10.
        int maxLimit = length > 5 ? maxResults * 2 : maxResults;
        return maxLimit ;
    }

    public void cancelLastTask() {
        Download.Task<List<T>> lastTask = getLastTask();

        if (lastTask != null && !lastTask.isCancelled() && lastTask.getStatus() == Download2$Status.RUNNING) {
            lastTask.cancel(true);
        }
    }


    /**
     * Synchronized so that cancelLastTask on another thread sees the task set by the request
     * thread.
     */
    public synchronized void setLastTask(Download.Task<List<T>> lastTask) {
        mLastTask = lastTask;
    }

    public synchronized Download.Task<List<T>> getLastTask() {
        return mLastTask;
    }

    protected abstract Download.Task<List<T>> generateTask(String url);
}
