/*
 * A request queue served by worker threads that turns queued keys into listener callbacks. Callers
 * queue key/value requests with enqueueAndSpawn and may mark some keys as pending so workers take
 * them first. RetrieverScheduler starts CacheRetriever threads, which claim entries and call back
 * into loadEntry or notifyListener. entries, refs, pending and threads are shared with those
 * workers and guarded by lock. Listener callbacks run on worker threads, outside the lock.
 */
package com.welderel.utils.cache;

import com.welderel.utils.DebugLog;
import com.welderel.utils.LruMap;
import com.welderel.utils.ThreadRegistry;
import com.welderel.utils.TimedCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

public class ResourceCache<K, V, D> {

    private static final String LOG_TAG = "com.example.app";

    private final RetrieverScheduler scheduler = new RetrieverScheduler(this);

    final CachePolicy policy;
    final Object lock = new Object();
    volatile boolean paused = false;
    volatile boolean closed = false;

    /**
     * Queued requests by key. Workers remove them by key or from either end of the map.
     */
    final LruMap<K, KeyValue<K, V>> entries = new LruMap<K, KeyValue<K, V>>();
    /**
     * Maps a key to a weak reference to the worker handling it; the mapping is removed before the
     * listener is called.
     */
    final LruMap refs = new LruMap<K, WeakReference>();
    /**
     * Keys to serve first; each maps to itself, so only the key set matters.
     */
    final LruMap<K, K> pending = new LruMap<K, K>();
    final ThreadRegistry threads = ThreadRegistry.create();

    final TimedCache<K, byte[]> loader;
    private CacheListener<K, V, D> listener;
    private final Decoder<K, D> decoder;

    /**
     * A null decoder is refused with IllegalArgumentException; a null policy means defaults, and a
     * null listener or loader is accepted.
     */
    public ResourceCache(CacheListener<K, V, D> listener, Decoder<K, D> decoder, CachePolicy policy, TimedCache<K, byte[]> loader) {
        if (decoder == null) {
            throw new IllegalArgumentException();
        }
        this.listener = listener;
        this.decoder = decoder;
        this.policy = policy == null ? new CachePolicy() : policy;
        this.loader = loader;
    }

    /**
     * With empty level and allowed lists, every worker gets the fallback priority built from 5,
     * and no position is allowed, so bounded workers take the oldest entry first; maxThreads 1
     * permits one worker.
     */
    public static final CachePolicy createPolicy(long maxlimit, boolean unbounded) {
        int[] levels = new int[0];
        int[] allowed = new int[0];
        return new CachePolicy(levels, 0x5, 0x1, allowed, maxlimit, unbounded);
    }

    /**
     * Falls back to a plain notification with source 2 when the loader has no data, decoding gives
     * null or something throws.
     */
    void loadEntry(final TimedCache<K, byte[]> loader, final KeyValue<K, V> candidate) {
        if (!tryLoad(loader, candidate)) {
            notifyListener(candidate);
        }
    }

    /**
     * Removing the refs mark first lets the key be queued again. A listener exception is logged
     * and does not reach the worker.
     */
    void notifyListener(KeyValue<K, V> candidate) {
        try {
            final CacheListener<K, V, D> listener = this.listener;
            final K uri = candidate == null ? null : candidate.getKey();
            V entry = candidate == null ? null : candidate.getValue();
            synchronized (lock) {
                refs.remove(uri);
            }
            if (listener != null) {
                try {
                    listener.onEntryReady(this, uri, entry, null, null, 2);
                } catch (Exception listenerError) {
                    DebugLog.logWarningThrowable(LOG_TAG, "Failed to notify listener: " + listenerError.getMessage(), listenerError);
                }
            }
        } catch (Exception err) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(LOG_TAG, "Failed get and notify from cache: " + err);
            }
        }
    }

    /**
     * Copies while holding the vector's monitor so a concurrent change cannot alter the count
     * mid-copy; returns null for a null or empty vector.
     */
    public static Object[] toArray(Vector<?> src) {
        Object[] dest = null;
        if (src != null) {
            synchronized (src) {
                final int count = src.size();
                if (count != 0) {
                    dest = new Object[count];
                    src.copyInto(dest);
                }
            }
        }
        return dest;
    }

    /**
     * Drops queued requests and in-flight marks but keeps the pending set.
     */
    private void clearEntries(boolean isFinal) {
        synchronized (lock) {
            refs.clear();
            entries.clear();
        }
        scheduler.stopWorkers(isFinal);
    }

    private boolean tryLoad(final TimedCache<K, byte[]> loader, final KeyValue<K, V> candidate) {
        try {
            return loadAndNotify(loader, candidate);
        } catch (Exception err) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(LOG_TAG, "Failed get and notify from cache: " + err);
            }
            return false;
        }
    }

    /**
     * Null data leads to a null decoded value and false, so a listener called here always gets
     * source 3; on false the caller notifies with source 2.
     */
    private boolean loadAndNotify(final TimedCache<K, byte[]> loader,
                                  final KeyValue<K, V> candidate) {
        final K uri = candidate == null ? null : candidate.getKey();
        final V entry = candidate == null ? null : candidate.getValue();
        final byte[] data = loader.get(uri);
        int reason;
        D decoded;
        if (data == null) {
            reason = 2;
            decoded = null;
        } else {
            decoded = decode(uri, data);
            reason = 3;
        }
        if (decoded != null) {
            final CacheListener<K, V, D> listener = this.listener;
            synchronized (lock) {
                refs.remove(uri);
            }
            if (listener != null) {
                try {
                    listener.onEntryReady(this, uri, entry, data, decoded, reason);
                } catch (Exception listenerError) {
                    DebugLog.logWarningThrowable(LOG_TAG, "Failed to notify listener: " + listenerError.getMessage(), listenerError);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Ordinary exceptions and OutOfMemoryError from the decoder both give a null result, which
     * loadEntry treats as a failed load.
     */
    D decode(K uri, byte[] data) {
        D result = null;
        try {
            result = this.decoder.decode(uri, data);
        } catch (Exception err) {
            if (DebugLog.isInfoEnabled()) {
                DebugLog.logInfo(LOG_TAG, "Failed to decode data: " + err);
            }
        } catch (OutOfMemoryError err) {
            if (DebugLog.isInfoEnabled()) {
                DebugLog.logInfo(LOG_TAG, "Failed to decode data, out of memory (encoded size: " + (data == null ? 0 : data.length) + "): " + err);
            }
        }
        return result;
    }

    public void enqueueAll(final ArrayList<KeyValue<K, V>> requests) {
        enqueueAndSpawn(requests, 0);
    }

    /**
     * Null keys are skipped, and a key whose worker reference is still live is not queued again,
     * since a worker is handling it. workers goes to spawnWorkers, where 0 lets the queue size
     * decide and a negative value asks for the maximum.
     */
    public void enqueueAndSpawn(ArrayList<KeyValue<K, V>> requests, int workers) {
        if (requests != null && requests.size() > 0) {
            final int last = requests.size() - 1;
            boolean added = false;
            for (int i = 0; i <= last; i++) {
                KeyValue<K, V> request = requests.get(i);
                K uri = (request == null) ? null : request.getKey();
                if (isValidKey(uri)) {
                    synchronized (lock) {
                        WeakReference ref = (WeakReference) refs.get(uri);
                        if ((ref == null || ref.get() == null)) {
                            // Wakes one waiting worker for each entry that add reports as added.
                            if (entries.add(uri, request)) {
                                lock.notify();
                            }
                        }
                        // added becomes true for every valid key, even a skipped one, so the
                        // broadcast below follows any batch with a non-null key.
                        added = true;
                    }
                }
            }
            if (added) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
            // Runs for any non-empty list, even when every key was skipped.
            scheduler.spawnWorkers(workers);
        }
    }

    public void clear(boolean isFinal) {
        clearEntries(isFinal);
    }

    public boolean hasSizeLimit() {
        return this.policy.hasLimit();
    }

    public final boolean isValidKey(K uri) {
        return (uri != null);
    }

    public long getLimit() {
        return this.policy.getLimit();
    }

    /**
     * Does nothing for a null key or a key marked pending, so pending requests stay queued.
     */
    public void remove(K uri) {
        if (!isValidKey(uri)) {
            return;
        }
        synchronized (lock) {
            if (!pending.containsKey(uri)) {
                entries.remove(uri);
            }
        }
    }

    /**
     * Replaces the whole pending set; null or empty input clears it.
     */
    public void setPending(Vector<K> uris) {
        Object[] array = toArray(uris);
        synchronized (lock) {
            pending.clear();
            if (array != null) {
                for (int i = 0; i < array.length; i++) {
                    Object obj = array[i];
                    K uri = (K) obj;
                    if (isValidKey(uri)) {
                        pending.put(uri, uri);
                    }
                }
            }
        }
    }

    public TimedCache<K, byte[]> getLoader() {
        return this.loader;
    }

    /**
     * True while the key is queued or has a refs entry, even if that reference has already been
     * cleared.
     */
    public boolean contains(K uri) {
        boolean result = false;
        synchronized (lock) {
            if (entries.containsKey(uri)) {
                result = true;
            } else if (refs.containsKey(uri)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Marks every current worker cancelled so idle ones stop waiting; restart clears the flag.
     * Neither call pauses or closes the cache.
     */
    public void shutdown() {
        scheduler.cancelWorkers(true);
    }

    public void restart() {
        scheduler.cancelWorkers(false);
    }
}
