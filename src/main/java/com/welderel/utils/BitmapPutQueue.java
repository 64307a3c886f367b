/*
 * Holds an LRU map of pending bitmap entries, a pending-purge flag and a single-thread executor
 * that runs the purge task. schedule submits a task only when the flag turns from false to true.
 * The task then clears the flag and drains entries one at a time through pollEntry.
 */
package com.welderel.utils;

import com.galletix.utils.LruUtils;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

final class BitmapPutQueue {

	private final LruUtils.SimpleLruCache<String,CacheEntry> cache;
	private final ThreadPoolExecutor executor;
	/**
	 * Coalesces purge requests: while it is true, further schedule calls submit nothing.
	 */
	private final AtomicBoolean scheduled = new AtomicBoolean(false);

	
	public BitmapPutQueue(final int capacity) {
		cache = new LruUtils.SimpleLruCache<String, CacheEntry>(capacity);
		executor = createExecutor();
	}


	private static ThreadPoolExecutor createExecutor() {
		// At most one worker and two waiting tasks; DiscardPolicy silently drops further
		// submissions.
		BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(2);
		ThreadFactory factory = BitmapCacheManager.createThreadFactory("BitmapCache #", Thread.MIN_PRIORITY);
		return new ThreadPoolExecutor(0, 1, 20, TimeUnit.SECONDS, queue, factory, new ThreadPoolExecutor.DiscardPolicy());
	}
	

	public void schedule(BitmapCacheManager manager) {
		if (scheduled.compareAndSet(false, true)) {
			Runnable task = manager.createPurgeTask();
			executor.execute(task);
		}
	}

	public boolean hasPending() {
		synchronized (cache) {
			return (cache.size()>0 || scheduled.get());
		}
	}

	public boolean clearPending() {
		return scheduled.compareAndSet(true, false);
	}

	
	/**
	 * Removes and returns the first entry in the map's iteration order, or null when the map is
	 * empty.
	 */
	public CacheEntry pollEntry() {
		CacheEntry bestEntry;
		synchronized (cache) {
			bestEntry = null;
			if (cache.size() > 0) {
				final Map.Entry<String,CacheEntry> firstEntry = cache.entrySet().iterator().next();
				bestEntry = cache.remove(firstEntry.getKey());
			}
		}
		return bestEntry;
	}
}
