/*
 * Downloads the bytes for one key at a time and hands them to a LoadListener. load runs startLoad,
 * which under lock records the listener, key and a RequestTask built from the RequestBuilder, then
 * waits for the task outside the lock. The body arrives through parseStream and readResource, and
 * the outcome through onFailure and onFinish. notifyListener delivers only while key is set and
 * clears it, so each load gets at most one result from it. After a started load, load resets
 * request, listener and key, and every write to these volatile fields happens under lock.
 */
package com.welderel.utils.cache;

import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.HttpBodyRequest;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResponseInfo;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http2.StreamParser;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestBuilders;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

public class KeyedDownloader<K,V> implements ResultListener<Void>, StreamParser {

    private final RequestBuilder<K, V> fetcher;

    private volatile K key = null;
    private volatile LoadListener<K,V> listener;
    private volatile RequestTask<Void> request;

    private final Object lock = new Object();
    private final boolean startImmediately;

    public KeyedDownloader(RequestBuilder<K, V> fetcher, boolean startImmediately) {
        if (fetcher == null) {
            throw new IllegalArgumentException();
        }
        this.fetcher = fetcher;
        this.startImmediately = startImmediately;
    }

    /**
     * Reads and clears key under lock, then calls the listener outside lock but inside this
     * object's monitor. Concurrent calls from readResource and onFailure therefore deliver only
     * once per load, and listener exceptions are logged and dropped.
     */
    private void notifyListener(byte[] data) {
        boolean update = false;
        Object key;
        synchronized(this) {
            synchronized (lock) {
                key = this.key;
                update = null != key;
                if (update) {
                    this.key = null;
                }
            }
            if (update) {
                LoadListener<K,V> l = listener;
                if (l != null) {
                    try {
                        l.onLoaded(this, (K) key, data);
                    } catch (Exception e) {
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug("com.example.app", "Failed to update listener: " + e);
                        }
                    }
                }
            }
        }
    }

    private boolean isTimeout(Throwable e) {
        return e instanceof TimeoutException || e instanceof SocketTimeoutException;
    }

    /**
     * Starts only when no request or listener is recorded and kv has a non-null key. Otherwise, or
     * when buildRequest returns null, it returns false and leaves the state untouched. Exceptions
     * from building or running the request propagate to load.
     */
    private boolean startLoad(LoadListener<K,V> listener, KeyValue<K,V> kv) throws Exception {
        boolean result = false;
        RequestTask<Void> task = null;
        synchronized (lock) {
            if (request == null && this.listener == null && kv != null) {
                K k = kv.getKey();
                if (k != null) {


                    HttpBodyRequest rs = fetcher.buildRequest(k, kv.getValue());
                    if (null == rs) {
                        return false;
                    }
                    InputStreamResponseHandler rsh = new InputStreamResponseHandler(this);
                    RequestConfig fr = RequestBuilders.createRequest(rs, rsh);
                    task = new RequestTask<Void>(fr, this);
                    // Retries are turned on only for downloaders constructed with startImmediately
                    // set.
                    if (startImmediately) {
                        task.setRetryEnabled(true);
                    }
                    request = task;

                    this.listener = listener;
                    this.key = k;
                    result = true;
                }
            }
        }
        if (result) {
            // executed outside the lock; waits for the answer, since load resets the key on return
            task.executeParallel().get();
        }
        return result;
    }

    private void handleNoResults() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("com.example.app", "on onNoResults() ");
        }
        synchronized (lock) {
            this.request = null;
        }
        deliverEmpty();
    }

    private void deliverEmpty() {
        notifyListener(null);
    }

    public Void readResource(ResultFuture<?> task, ResponseInfo response, InputStream is) throws IOException {
        // The content length sizes the buffers. 100000 gives a 100000-byte initial buffer with
        // 4096-byte copy chunks, and 1000 gives 1000 for both. A non-positive (unknown) length
        // uses 4096 for both, and anything above 4 MiB is rejected before reading.
        long length = response.getContentLength();
        int sz = (int) length;
        final int MAX_SIZE = 1024*1024*4;
        if (length > MAX_SIZE) {
            throw new IOException("invalid resource size: " + length);
        }
        int bufSize;
        if (sz > 0 && sz <= 256*1024) {
            bufSize = sz;
        } else {
            bufSize = 4096;
        }
        final int streamBufSize = sz > 0 && sz < 4096 ? sz : 4096;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bufSize);
        DataStreams.copyStream(is, bos, streamBufSize);
        final byte[] data = bos.toByteArray();
        DataStreams.flushAndClose(bos);
        // An empty body is passed on as null rather than as a zero-length array.
        notifyListener(data.length == 0 ? null : data);
        deliverEmpty();
        return null;
    }

    @Override
    public void onRequestStart(ResultFuture<?> task) {

    }

    @Override
    public void onFinish(ResultFuture<?> task) {
        // Clearing request lets a later startLoad proceed once the listener has also been cleared.
        synchronized (lock) {
            this.request = null;
        }
    }

    @Override
    public void onFailure(ResultFuture<?> task, Throwable cause, int code) {
        // handleNoResults first delivers a null onLoaded if the key is still pending. The cause is
        // then classified: TimeoutException and SocketTimeoutException give onEmpty, and anything
        // else gives onError with the code.
        handleNoResults();
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("com.example.app", "Failed to update resource: " + code + ", " + cause);
        }
        LoadListener<K,V> l = listener;
        if (l != null) {
            try {
                if (isTimeout(cause)) {
                    l.onEmpty(this);
                } else {
                    l.onError(this, code, cause);
                }
            } catch (Exception e) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug("com.example.app", "Failed to update listener: " + e);
                }
            }
        }
    }

    public void onSuccess(ResultFuture<?> task, Void result) {
    }


    /**
     * Notifies back on provided listener.
     */
    public void load(LoadListener<K,V> l, KeyValue<K,V> kv) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("com.example.app", "Start with " + kv);
        }
        // stays true when startLoad throws, so the state is reset in that case too
        boolean success = true;
        Exception fail = null;
        try {
        success = startLoad(l, kv);
        } catch (Exception e) {
            fail = e;
            DebugLog.logWarning("com.example.app","Failed on downloadDataBlocked() " + e);
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebugThrowable("com.example.app","Failed on downloadDataBlocked()", e);
            }
        } finally {
            // cancel starts true so that a refused start (startLoad returning false) still reports
            // a null onLoaded to l, without resetting the state of the load already running. After
            // a started or thrown load the state is reset. l is then notified only when the
            // exception came before the listener was recorded, for example from buildRequest.
            boolean cancel = true;
            if (success) {
                synchronized (lock) {
                    cancel = listener == null && fail != null;
                    this.request = null;
                    listener = null;
                    key = null;
                }
            }
            if (cancel && l != null) {
                try {
                    l.onLoaded(this, kv == null ? null : kv.getKey(), null);
                } catch (Exception e) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug("com.example.app", "Failed to update listener: " + e);
                    }
                }
                // The exception is then classified as in onFailure, but with 0 as the code.
                if (fail != null) {
                    try {
                        if (isTimeout(fail)) {
                            l.onEmpty(this);
                        } else {
                            l.onError(this, 0, fail);
                        }
                    } catch (Exception e) {
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug("com.example.app", "Failed to update listener: " + e);
                        }
                    }
                }
            }
        }
    }

    public boolean isIdle() {
        boolean isIdle = false;
        synchronized (lock) {
            // Idle means neither a request nor a listener is recorded; any leftover key is dropped
            // at that point so it cannot be delivered later.
            isIdle = request == null && listener == null;
            if (isIdle) {
                key = null;
            }
        }
        return isIdle;
    }

    @Override
    public Object parseStream(ResultFuture task, ResponseInfo response, InputStream is) throws IOException {
        return readResource(task, response, is);
    }

    public void cancel() {
        // Listener and key are cleared before the task is cancelled, so callbacks still arriving
        // from that task find nothing to deliver to.
        synchronized (lock) {
            listener = null;
            key = null;
            if (null != request) {
                request.cancel(true);
                request = null;
            }
        }
    }
}
