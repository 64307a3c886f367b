/*
 * Process-wide entry point that requests background bitmap cache purges. getInstance hands out one
 * manager held through a soft reference, so it may be rebuilt after collection. The manager lazily
 * creates one BitmapPutQueue. queuePurge asks that queue to start a BitmapPutTask, which reads the
 * queue back through the cache field.
 */
package com.welderel.utils;

import java.lang.ref.SoftReference;
import java.util.concurrent.ThreadFactory;

public final class BitmapCacheManager {
    /**
     * The soft reference lets the singleton be collected under memory pressure; getInstance then
     * builds a fresh one with an empty cache.
     */
    private static volatile SoftReference<BitmapCacheManager> instance;

    private final Object lock;
    /**
     * Volatile because BitmapPutTask reads it from the worker thread without taking lock.
     */
    volatile BitmapPutQueue cache;

    {
        lock = new Object();
    }


    public static BitmapCacheManager getInstance() {
        SoftReference<BitmapCacheManager> ref = instance;
        BitmapCacheManager result = (ref == null) ? null : ref.get();
        if (result == null) {
            synchronized (BitmapCacheManager.class) {
                ref = instance;
                result = (ref == null) ? null : ref.get();
                if (result == null) {
                    result = new BitmapCacheManager();
                    ref = new SoftReference<BitmapCacheManager>(result);
                    instance = ref;
                }
            }
        }
        return result;
    }

    static final ThreadFactory createThreadFactory(String prefix, int priority) {
        return new NamedThreadFactory2(prefix, priority);
    }


    private BitmapPutQueue getCache() {
        BitmapPutQueue result = cache;
        if (result == null) {
            synchronized (lock) {
                result = cache;
                if (result == null) {
                    result = new BitmapPutQueue(20);
                    cache = result;
                }
            }
        }
        return result;
    }

    final Runnable createPurgeTask() {
        return new BitmapPutTask(this);
    }

    /**
     * Scheduling failures are only logged, never thrown to the caller.
     */
    public void queuePurge() {
        final BitmapPutQueue cache = getCache();
        try {
            cache.schedule(this);
        } catch (Exception ex) {
            DebugLog.logWarning("com.galletix", "Faild to queue cache purge: " + ex.getMessage());
        }
    }
}
