/*
 * Serves decoded values from two optional cache tiers, queues keys for download and forwards
 * results to a LayeredCacheListener. Lookups try timedCache first, which holds decoded data, and
 * then memoryCache. Its entries keep raw bytes plus softly held data, which is re-decoded from the
 * bytes once collected and written back to the tiers present. prefetchList queues pairs in
 * pendingRequests and tells the DownloadScheduler built on this instance to adjust its workers.
 * Finished downloads return through the LoadListener callbacks, which decode, store, drop the key
 * from inFlight and notify with a load status. pendingRequests, inFlight and duplicates are
 * guarded by lock.
 */
package com.welderel.utils.cache;

import android.os.SystemClock;

import com.welderel.utils.DebugLog;
import com.welderel.utils.LruMap;
import com.welderel.utils.ObjectPool;
import com.welderel.utils.ThreadRegistry;
import com.welderel.utils.TimedCache;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.RandomAccess;
import java.util.Vector;

public class LayeredCache<K,V,D> implements com.welderel.utils.cache.CacheStore<K, V, D>, LoadListener<K,V> {


    final LruMap<K, KeyValue<K,V>> pendingRequests;
    final LruMap inFlight;
    final LruMap<K, K> duplicates;
    volatile boolean enabled = false;
    volatile boolean paused = false;
    final Object lock = new Object();
    final ThreadRegistry clock;
    private final DownloadScheduler poller;

    final RequestBuilder<K,V> fetcher;
    final com.welderel.utils.cache.CacheConfig config;
    private final TimedCache<K, com.welderel.utils.cache.CacheEntry<D>> memoryCache;
    private final TimedCache<K,com.welderel.utils.cache.TimedEntry<D>> timedCache;
    private final Decoder<K,D> loader;

    private LayeredCacheListener<K,V,D> listener;

    public LayeredCache(LayeredCacheListener<K,V,D> listener, RequestBuilder<K,V> fetcher, Decoder<K,D> loader, CacheConfig config,
                        TimedCache<K,com.welderel.utils.cache.CacheEntry<D>> memoryCache,
                        TimedCache<K,com.welderel.utils.cache.TimedEntry<D>> timedCache) {
        this.poller = new DownloadScheduler(this);
        this.pendingRequests = new LruMap();
        this.inFlight = new LruMap();
        duplicates = new LruMap();
        this.clock = ThreadRegistry.create();
        if (loader == null || fetcher == null) {
            throw new IllegalArgumentException();
        }

        this.fetcher = fetcher;
        this.loader = loader;
        this.listener = listener;
        this.config = config == null ? new CacheConfig() : config;
        // memoryCache exists only when the config has an expiry. A missing one then defaults to an
        // ObjectPool of 32, and one passed without an expiry is discarded, so hasCache's expiry
        // check also stands for memoryCache being present.
        if (this.config.hasExpiry()) {
            this.memoryCache = memoryCache == null ? new ObjectPool<>(32) :
                    memoryCache;
        } else {
            this.memoryCache = null;
        }
        this.timedCache = timedCache;
    }

    /**
     * Reports a lookup through the caller's array: index 0 says the key was found in a cache,
     * index 1 that the memory entry had bytes. Null or shorter arrays get only what fits.
     */
    private static void fillFlags(boolean[] fromDiskStorage, boolean fromCache, boolean hasBytes){
        if (fromDiskStorage != null && fromDiskStorage.length > 0) {
            fromDiskStorage[0] = fromCache;
            if (fromDiskStorage.length > 1) {
                fromDiskStorage[1] = hasBytes;
            }
        }
    }

    /**
     * Copies the vector while holding its monitor so changes from other threads cannot interleave;
     * returns null for a null or empty vector.
     */
    public static Object[] snapshot(Vector<?> v) {
        Object[] vs = null;
        if (v != null) {
            synchronized (v) {
                int count = v.size();
                if (count != 0) {
                    vs = new Object[count];
                    v.copyInto(vs);
                }
            }
        }
        return vs;
    }

    /**
     * A timedCache hit returns without touching memoryCache, so hasBytes stays false. On a
     * memoryCache hit whose soft data was collected, the bytes are decoded only when load is true,
     * and a successful decode is written back. With load false the caller gets null yet still sees
     * fromCache true. The flags are filled in finally, so they are set even if a cache throws.
     */
    private D fetch(K key, boolean load, boolean[] fromDiskStorage) {
        D data = null;
        byte[] bytes = null;
        boolean fromCache = false, hasBytes = false;
        try {
            TimedEntry<D> tentry = timedCache == null ? null : timedCache.get(key);
            data = tentry == null ? null : tentry.getData();
            fromCache = data != null;
            if (data == null) {
                if (memoryCache != null) {
                    CacheEntry<D> entry = memoryCache.get(key);
                    if (entry != null) {
                        fromCache = true;
                        bytes = entry.bytes();
                        data = entry.data();
                        hasBytes = entry.hasBytes();
                        if (data == null && hasBytes) {
                            if (load) {
                                data = decode(key, bytes);
                                if (data != null) {
                                    putIfEnabled(key, bytes, data);
                                }
                            }
                        }

                    }
                }
            }
            return data;
        } finally {
            fillFlags(fromDiskStorage, fromCache, hasBytes);
        }
    }

    private void putIfEnabled(K key, byte[] bytes, D data) {
        if (hasCache()) {
            try {
                writeEntries(key, bytes, data);
            } catch (Exception e) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug("com.example.app", "Failed to add to cache: "+e);
                }
            }
        }
    }

    /**
     * Empties the queue and the in-flight map under lock, then calls the poller's cancelAll
     * outside the lock with paused passed through.
     */
    private void clearCaches(boolean paused) {
        synchronized (lock) {
            inFlight.clear();
            pendingRequests.clear();
        }
        poller.cancelAll(paused);
    }

    /**
     * Each tier gets its own lifetime from the config: the timed tier the hard expiry and the
     * memory tier the max age, either being -1 when unset.
     */
    private void writeEntries(K key, byte[] bytes, D data) {
        if (timedCache != null) {
            timedCache.put(key, new TimedEntry<D>(SystemClock.elapsedRealtime(), data), config.getHardExpiry());
        }
        if (memoryCache != null) {
            memoryCache.put(key, new CacheEntry<D>(bytes, data), config.getExpiry());
        }
    }

    /**
     * Any exception from the lookup is logged and reported as not found.
     */
    final boolean tryGetAndNotify(K k) {
        boolean found = false;
        try {
            found = getAndNotify(k);
        } catch (Exception e) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug("com.example.app", "Failed get and notify from cache: "+e);
            }
        }
        return found;
    }

    final boolean hasCache() {
        return config.hasExpiry() || timedCache != null;
    }

    private boolean getAndNotify(K key) {
        byte[] bytes = null;
        // 2 when found in a cache, 3 when decoded from cached bytes
        int source = 2;
        D data = null;
        boolean found = false;
        if (timedCache != null) {
            TimedEntry<D> tentry = timedCache.get(key);
            data = tentry == null ? null : tentry.getData();
        }
        if (data == null) {
            if (memoryCache != null) {
                CacheEntry<D> entry = memoryCache.get(key);
                if (entry != null) {
                    bytes = entry.bytes();
                    data = entry.data();
                    if (data == null && entry.hasBytes()) {
                        data = decode(key, bytes);
                        if (data != null) {
                            putIfEnabled(key, bytes, data);
                        }
                        source = 3;
                    }
                }
            }
        }
        // Any hit ends in-flight tracking for the key before the listener is told. bytes is null
        // for a timedCache hit, and the status is 3 only when the value had to be decoded from
        // memory-tier bytes.
        if (data != null) {
            found = true;
            LayeredCacheListener<K,V,D> l = listener;
            synchronized (lock) {
                inFlight.remove(key);
            }
            if (l != null) {
                try {
                    l.onLoaded(this, key, bytes, data, source);
                } catch (Exception e) {
                    DebugLog.logWarningThrowable("com.example.app", "Failed to notify listener: "+e.getMessage(), e);
                }
            }
        }
        return found;
    }

    @Override
    public D get(K key, boolean load, boolean[] fromDiskStorage) {
        D data = null;
        try {
            data = fetch(key, load, fromDiskStorage);
        } catch (Exception e) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug("com.example.app", "Failed get from caches: "+e);
            }
        }
        return data;
    }

    @Override
    public D decode(K k, byte[] bytes) {
        D d = null;
        try {
            // Both exceptions and OutOfMemoryError from decoding turn into a null result, so
            // callers treat a failed decode like a miss.
            d = loader.decode(k, bytes);
        } catch (Exception e) {
            if (DebugLog.isInfoEnabled()) {
                DebugLog.logInfo("com.example.app", "Failed to decode data: " + e);
            }
        } catch (OutOfMemoryError oom) {
            if (DebugLog.isInfoEnabled()) {
                DebugLog.logInfo("com.example.app", "Failed to decode data, out of memory (encoded size: " + (bytes == null ? 0 : bytes.length) + "): " + oom);
            }
        }
        return d;
    }

    @Override
    public void onEmpty(KeyedDownloader<K, V> loader) {
        LayeredCacheListener<K,V,D> l = listener;
        if (l != null) {
            l.onEmpty(this);
        }
    }

    /**
     * Notifies of failure to load
     */
    @Override
    public void onError(KeyedDownloader<K, V> loader, int code, Throwable cause) {
        LayeredCacheListener<K,V,D> l = listener;
        if (l != null) {
            l.onError(this, code, cause);
        }
    }

    /**
     * Notifies of successful load, when data==null the listener may treat as empty result.
     */
    @Override
    public void onLoaded(KeyedDownloader<K, V> updater, K k, byte[] data) {
        D d = null;
        LayeredCacheListener<K,V,D> l = listener;
        // The finally removes the key from inFlight even if decoding or storing throws. The raw
        // bytes are forwarded only when they decoded, and status 1 marks a fresh download.
        try {
            d = decode(k, data);
            putIfEnabled(k, data, d);
        } finally {
            synchronized (lock) {
                inFlight.remove(k);
            }
        }
        if (l != null) {
            l.onLoaded(this, k, d == null ? null : data, d, 1);
        }
    }

    @Override
    public void put(K key, byte[] raw, D data) {
        putIfEnabled(key, raw, data);
    }

    @Override
    public <L extends List<KeyValue<K,V>> & RandomAccess> void putAll(L all) {
        prefetchList(all, 0);
    }

    /**
     * Queues the keys of the list that are not already in flight.
     */
    public <L extends List<KeyValue<K,V>> & RandomAccess> void prefetchList(L urls, int workers) {
        boolean added = false;
        if (urls != null && urls.size() > 0) {
            final int last = urls.size() - 1;
            Object key = null;
            KeyValue<K, V> kv = null;
            for (int i = 0; i <= last; i++) {
                kv = urls.get(i);
                key = kv == null ? null : kv.getKey();
                if (isValidKey((K)key)) {
                    synchronized(lock) {
                        // inFlight values are WeakReferences, and a missing or cleared one counts
                        // as not in flight, so the pair is put into pendingRequests. lock.notify
                        // wakes one waiter when that put returns true.
                        WeakReference<?> alreadyFetchingKey = (WeakReference<?>)inFlight.get(key);
                        if ((alreadyFetchingKey == null || alreadyFetchingKey.get() == null) && pendingRequests.put((K)key, kv)) {
                            lock.notify();
                        }
                        // added becomes true for every non-null key, queued or not, so any list
                        // with a valid key ends in notifyAll.
                        added = true;
                    }
                }
            }
            if (added) {
                synchronized(lock) {
                    lock.notifyAll();
                }
            }
            // Only a non-empty list reaches adjustWorkers; putAll passes 0 workers.
            poller.adjustWorkers(workers);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        clearCaches(enabled);
    }
    @Override
    public boolean isEnabled() {
        return config.isBypass();
    }
    public final boolean isValidKey(K k) {
        return k != null;
    }

    @Override
    public void remove(K key) {
        if (isValidKey(key)) {
            synchronized(lock) {
                // Keys registered through removeAll stay queued; other keys leave pendingRequests
                // but not inFlight.
                if (!duplicates.containsKey(key)) {
                    pendingRequests.remove(key);
                }
            }
        }
    }

    @Override
    public void removeAll(Vector<K> keys) {
        // The snapshot replaces the previous duplicates set entirely and null keys are skipped; a
        // null or empty vector just empties it.
        Object[] vs = snapshot(keys);
        synchronized(lock) {
            duplicates.clear();
            if (vs != null && vs.length > 0) {
                final int size = vs.length;
                for (int i = 0; i < size; i++) {
                    Object k = vs[i];
                    if (isValidKey((K) k)) {
                        duplicates.put((K) k, (K) k);
                    }
                }
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return config.hasExpiry();
    }

    @Override
    public void clear() {
        poller.setAllPaused(true);
    }

    @Override
    public boolean contains(K key) {
        // A key counts while it is queued or being downloaded; keys already held in the cache
        // tiers are not checked.
        synchronized(lock) {
            return pendingRequests.containsKey(key) || inFlight.containsKey(key);
        }
    }

    @Override
    public void trim() {
        poller.setAllPaused(false);
        poller.adjustWorkers(0);
    }
}
