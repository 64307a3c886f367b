/*
 * Coordinates asynchronous loading of data D keyed by K. Callers offer a key and a ResultListener,
 * and a hit in the LayeredCache is returned or posted at once. A miss is queued as a pending
 * input; a ResetPendingTask posted to the handler later flushes the queue into the disk
 * ResourceCache when one is active, otherwise straight into the LayeredCache. The completion
 * callbacks onLoaded and onEntryReady look up the key's listener and post a task that calls
 * deliverTo on the handler's thread. The listeners map is the lock for pendingPost and
 * pendingInputs, so at most one flush is posted at a time.
 */
package com.welderel.utils.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welderel.utils.IntentUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.LruMap;
import com.welderel.utils.ObjectPool;
import com.welderel.utils.TimedCache;

import java.util.ArrayList;
import java.util.Vector;

public class DataManager<K, V, D> implements CacheController<K, V, D>,
		CacheListener<K, V, D>, LayeredCacheListener<K, V, D> {
	/**
	 * Read at each flush: its keys are removed from the LayeredCache and marked pending in the
	 * disk store before queued inputs are processed.
	 */
	private HighPriorityKeyProvider<K> highPriorityProvider;
	/**
	 * True from the moment a ResetPendingTask is posted until it runs. It is read and written
	 * while holding the listeners lock, and only the caller that flips it to true posts the task.
	 */
	volatile boolean pendingPost = false;
	/**
	 * Set by updateAccelFlag or setPreferHighQuality. When true and the request is not forced,
	 * offer asks the LayeredCache to prefer cached data.
	 */
	private boolean supportsBitmapOptions = false;
	/**
	 * True makes putInto append new entries and flushPending drain from the front; false makes
	 * putInto insert at the head and flushPending drain from the back.
	 */
	private boolean oldestFirst = true;
	/**
	 * When a repeated offer finds the key in the memory or disk layer, this flag makes enqueueLoad
	 * remove it there. It also makes an identical pending input be put into the queue again.
	 */
	private boolean removeOnHit = true;
	private final Handler handler;
	private final Decoder<K, D> memoryCache;
	/**
	 * One pending input per key waiting for the next flush, accessed while holding the listeners
	 * lock.
	 */
	private final LruMap<K, KeyValue<K, V>> pendingInputs;
	/**
	 * Maps each key to its listener, or to a ResultListenerList when several listeners await the
	 * same key. It also serves as the monitor for pendingPost and pendingInputs, which is why
	 * ResetPendingTask can reach it.
	 */
	final LruMap<K, ResultListener<K, D>> listeners;
	private final ResetPendingTask refreshTask;
	private final CacheStore<K, V, D> loader;
	private final ResourceCache<K, V, D> diskStore;
	/**
	 * cacheToDisk writes only payloads strictly shorter than this many bytes. A value of zero
	 * keeps the disk store from being created.
	 */
	private final int maxDiskEntrySize;

	/**
	 * Memory-only setup: with no policy, no disk cache and an entry size of zero, the disk store
	 * is never created.
	 */
	public DataManager(Context context, Handler handler,
			RequestBuilder<K, V> builder, Decoder<K, D> memoryCache,
			CacheConfig downloader) {
		this(context, handler, builder, memoryCache, downloader, null, null, 0,
				null);
	}

	/**
	 * Uses a 64 KiB limit (65,536 bytes) per disk entry. The disk store is enabled only if the
	 * policy reports a limit.
	 */
	public DataManager(Context context, Handler handler,
			RequestBuilder<K, V> builder, Decoder<K, D> memoryCache,
			CacheConfig downloader, CachePolicy maxCacheSize,
			TimedCache<K, byte[]> diskCache) {
		this(context, handler, builder, memoryCache, downloader, maxCacheSize,
				diskCache, 64 * 1024, null);
	}

	public DataManager(Context context, Handler handler,
			RequestBuilder<K, V> builder, Decoder<K, D> memoryCache,
			CacheConfig downloader, CachePolicy maxCacheSize,
			TimedCache<K, byte[]> diskCache, int maxEntryByteSize,
			TimedCache<K, TimedEntry<D>> existingCache) {
		// A null decoder or builder is rejected before any state is built.
		if (memoryCache == null || builder == null) {
			throw new IllegalArgumentException();
		}
		this.handler = handler;
		this.memoryCache = memoryCache;
		pendingInputs = new LruMap<K, KeyValue<K, V>>();
		listeners = new LruMap<K, ResultListener<K, D>>();
		refreshTask = new ResetPendingTask(this);
		ObjectPool<K, CacheEntry<D>> pool;
		// An object pool of 32 entries is made only when a downloader is given and reports expiry;
		// otherwise the LayeredCache receives null.
		if (downloader == null || !downloader.hasExpiry()) {
			pool = null;
		} else {
			pool = new ObjectPool<K, CacheEntry<D>>(32);
		}
		loader = new LayeredCache<K, V, D>(this, builder, this.memoryCache,
				downloader, pool, existingCache);
		// All of these must hold: a disk cache, a policy with a limit and a positive entry size.
		// For example, the five-argument constructor passes size 0 and so never gets a disk store.
		final boolean diskCacheEnabled = diskCache != null
				&& maxCacheSize != null && maxCacheSize.hasLimit()
				&& maxEntryByteSize > 0;
		maxDiskEntrySize = maxEntryByteSize;
		diskStore = diskCacheEnabled ? new ResourceCache<K, V, D>(this,
				this.memoryCache, maxCacheSize, diskCache) : null;
	}

	/**
	 * Runs on the handler's thread from the posted tasks. It re-registers the callback under the
	 * key, then reports the data with the flag true and the loader code. An exception thrown by
	 * the listener is caught and logged, so it does not propagate into the handler.
	 */
	void deliverTo(ResultListener<K, D> callback, K key, D data,
			int loader) {
		if (callback != null) {
			try {
				listeners.put(key, callback);
				callback.onResult(key, data, true, loader);
			} catch (Exception e) {
				if (DebugLog.isInfoEnabled()) {
					DebugLog.logInfo("com.galletix",
							"setDataToWhileOnUiThread() failed : " + e);
				}
			}
		}
	}

	/**
	 * Skips null data, payloads of maxDiskEntrySize bytes or more, and an absent or unlimited disk
	 * store. With the 64 KiB default, a 65,536-byte payload is not written. Failures are logged at
	 * debug level and swallowed.
	 */
	private void cacheToDisk(K key, byte[] data) {
		final ResourceCache<K, V, D> cache = diskStoreOrNull();
		if (data != null && data.length < maxDiskEntrySize && cache != null) {
			try {
				writeEntry(key, data, cache);
			} catch (Exception e) {
				if (DebugLog.isDebugEnabled()) {
					DebugLog.logDebug("com.galletix",
							"Failed to add to cache: " + e);
				}
			}
		}
	}

	/**
	 * Writes through the store's TimedCache with the store's limit. A store without a TimedCache
	 * is skipped silently.
	 */
	private void writeEntry(K key, byte[] data, ResourceCache<K, V, D> cache) {
		TimedCache<K, byte[]> loader = cache.getLoader();
		if (loader != null) {
			loader.put(key, data, cache.getLimit());
		}
	}

	private void storeInMemory(K key, byte[] data, D cached) {
		loader.put(key, data, cached);
	}

	/**
	 * Both queues go through this one helper, so they share the same insertion rule.
	 */
	private static final <K, V> void putInto(boolean oldestFirst,
			LruMap<K, V> mapping, K key, V value) {
		if (oldestFirst) {
			mapping.add(key, value);
		} else {
			mapping.addFirst(key, value);
		}
	}

	/**
	 * Registers the listener for the key and, when needed, queues the input and posts one flush.
	 * It returns true only when a listener or input was newly queued. A null listener or null key
	 * does nothing and returns false.
	 */
	private boolean enqueueLoad(ResultListener<K, D> listener, K key, V value) {
		boolean scheduleNow = false;
		boolean queued = false;
		if (listener != null) {
			if (isValidKey(key)) {
				boolean maybePop = false;
				boolean orderByAge;
				boolean removeOnPop;
				// The config flags are copied while holding the lock, so the steps after the lock
				// is released use the values seen here.
				synchronized (listeners) {
					orderByAge = oldestFirst;
					removeOnPop = removeOnHit;
					ResultListener<K, D> previous = listeners.get(key);
					// An existing listener that reports a target is merged with the new one. A
					// list gains the new listener unless it already holds it, and a single
					// listener becomes a two-element list. A previous listener without a target is
					// simply replaced.
					if (previous != null && previous.hasTarget()) {
						if (previous instanceof ResultListenerList) {
							if (previous instanceof ResultListenerList) {
								ResultListenerList<K, D> existing = (ResultListenerList<K, D>) previous;
								if (!existing.containsListener(listener)) {
									existing.addListener(listener);
									putInto(orderByAge, listeners, key,
											existing);
									queued = true;
								}
							}
						} else {
							// Offering the same listener again leaves queued false, so the key
							// falls through to the cache checks below.
							if (listener != previous) {
								ResultListenerList<K, D> existing = new ResultListenerList<K, D>();
								existing.addListener(previous);
								existing.addListener(listener);
								putInto(orderByAge, listeners, key, existing);
								queued = true;
							}
						}
					} else {
						if (listener != previous) {
							putInto(orderByAge, listeners, key, listener);
							queued = true;
						}
					}
					// register the input arguments
					if (queued) {
						synchronized (pendingInputs) {
							KeyValue<K, V> prev = pendingInputs.get(key);
							// Values are compared by reference. When the same value object is
							// already pending and removeOnHit is set, the pending input is
							// queued again.
							if (prev == null
									|| prev.getValue() != value) {
								putInto(orderByAge, pendingInputs, key,
										new KeyValue<K, V>(key, value));
							} else {
								if (removeOnPop) {
									putInto(orderByAge, pendingInputs, key, prev);
								}
							}
						}
					} else {
						// Nothing new was registered. If no input is waiting for the key either,
						// the caches must be checked after the lock is released.
						maybePop = pendingInputs.get(key) == null;
					}
					// Only the caller that flips pendingPost from false to true schedules the
					// flush.
					if (queued && !pendingPost) {
						pendingPost = true;
						scheduleNow = true;
					}
				}
				// listener already registered without pending input: use the
				// memory layer or the disk store, else queue the input again
				if (maybePop) {
					// A hit in the LayeredCache or the disk store queues nothing; the entry is
					// removed there when removeOnPop is set. A miss in both queues the input again
					// and may schedule a flush.
					if (loader.contains(key)) {
						if (removeOnPop) {
							loader.remove(key);
						}
					} else {
						final ResourceCache<K, V, D> store = diskStoreOrNull();
						if (store != null && store.contains(key)) {
							if (removeOnPop) {
								store.remove(key);
							}
						} else {
							synchronized (listeners) {
								putInto(orderByAge, pendingInputs, key,
										new KeyValue<K, V>(key, value));
								if (!pendingPost) {
									pendingPost = true;
									scheduleNow = true;
								}
								queued = true;
							}
						}
					}
				}
				// Even without new input, a flush is scheduled when a high-priority provider is
				// set or the LayeredCache is enabled, so the provider is consulted again.
				if (!scheduleNow && (highPriorityProvider != null || loader.isEnabled())) {
					synchronized (listeners) {
						if (!pendingPost) {
							pendingPost = true;
							scheduleNow = true;
						}
					}
				}
			}
			// post the flush; clear the flag again if posting failed
			if (scheduleNow) {
				if (!handler.post(refreshTask)) {
					synchronized (listeners) {
						pendingPost = false;
					}
				}
			}
		}
		return queued;
	}

	/**
	 * Runs on the handler thread through ResetPendingTask. High-priority keys are applied first.
	 * Then every pending input is drained in queue order, null keys are dropped, and the batch
	 * goes to the disk store when one is active, otherwise to the LayeredCache. Draining and
	 * handing off both happen under the listeners lock, so enqueueLoad cannot add to the queue in
	 * the middle of a flush.
	 */
	void flushPending() {
		ArrayList pendingRequests = null;
		final ResourceCache<K, V, D> store = diskStoreOrNull();
		Vector<K> keyList = takeHighPriorityKeys();
		if (keyList != null) {
			loader.removeAll(keyList);
			if (store != null) {
				store.setPending(keyList);
			}
		}
		synchronized (listeners) {
			final int pending = pendingInputs.size();
			if (pending > 0) {
				final boolean oldest = oldestFirst;
				pendingRequests = new ArrayList(pending);
				for (int i = 0; i < pending; i++) {
					KeyValue<K, V> poll;
					if (oldest) {
						poll = pendingInputs.removeFirst();
					} else {
						poll = pendingInputs.removeLast();
					}
					// A null entry ends the drain early; the clear call below discards anything
					// left in the queue.
					if (poll == null) {
						break;
					}
					if (isValidKey(poll.getKey())) {
						pendingRequests.add(poll);
					}
				}
				pendingInputs.clear();
			}
			if (pendingRequests != null) {
				if (store == null) {
					loader.putAll(pendingRequests);
				} else {
					store.enqueueAll(pendingRequests);
				}
			}
		}
	}

	/**
	 * An exception from the provider is logged as a warning and treated as having no keys.
	 */
	private Vector<K> takeHighPriorityKeys() {
		HighPriorityKeyProvider<K> provider = highPriorityProvider;
		if (provider != null) {
			try {
				return provider.getHighPriorityKeys(this);
			} catch (Exception e) {
				DebugLog.logWarning("com.galletix",
						"Failed to get high priority URLs: " + e);
			}
		}
		return null;
	}

	/**
	 * A disk store without a size limit is treated as absent, so callers fall back to the
	 * LayeredCache.
	 */
	private ResourceCache<K, V, D> diskStoreOrNull() {
		ResourceCache<K, V, D> store = diskStore;
		return store == null || !store.hasSizeLimit() ? null : store;
	}

	// control methods

	public void updateAccelFlag() {
		// True on API level 8 or later; setPreferHighQuality can override this value afterwards.
		supportsBitmapOptions = IntentUtils.getSdkVersion() >= 8;
	}

	// downloading callback methods

	@Override
	public void onLoaded(LayeredCache<K, V, D> sender, K targetKey,
			byte[] data, D potentiallyLargeData, int loadStatus) {
		// Posts the result to the key's listener, if there is one. Only status 1 also writes the
		// raw bytes to disk, subject to the size check in cacheToDisk.
		ResultListener<K, D> callback = listeners.get(targetKey);
		if (callback != null) {
			handler.post(new PostLoadedTask(this, callback, targetKey,
					potentiallyLargeData, loadStatus));
		}
		if (loadStatus == 1) {
			cacheToDisk(targetKey, data);
		}
	}

	@Override
	public void onEmpty(LayeredCache<K, V, D> sender) {
		if (DebugLog.isInfoEnabled()) {
			DebugLog.logInfo("com.galletix", "UiDataManagerBridge : onTimeout()");
		}
	}

	@Override
	public void onError(LayeredCache<K, V, D> sender, int src, Throwable e) {
		if (DebugLog.isInfoEnabled()) {
			DebugLog.logInfo("com.galletix", "UiDataManagerBridge : onException(): "
					+ src + ", " + e);
		}
	}

	@Override
	public void onEntryReady(ResourceCache<K, V, D> sender, K targetKey,
			V hostKey, byte[] data, D convertedData, int loadStatus) {
		// Nothing happens when no listener waits for the key. Missing bytes or a missing decoded
		// value send the key and host key back to the LayeredCache as a one-item batch to be
		// loaded again. Otherwise the entry is stored in memory and posted to the listener.
		ResultListener<K, D> callback = listeners.get(targetKey);
		if (callback != null) {
			if (data == null || convertedData == null) {
				if (targetKey != null) {
					ArrayList<KeyValue<K, V>> targets = new ArrayList(1);
					targets.add(new KeyValue<K, V>(targetKey, hostKey));
					loader.putAll(targets);
				}
			} else {
				storeInMemory(targetKey, data, convertedData);
				handler.post(new PostCompletedTask(this, callback, targetKey,
						convertedData, loadStatus));
			}
		}
	}

	// data loading methods

	@Override
	public void evictMatching(HighPriorityKeyProvider<K> overrides) {
		// Replaces the provider used by every later flush; null turns high-priority handling off.
		highPriorityProvider = overrides;
	}

	@Override
	public void evict(K targetKey) {
		// Loads into memory rather than removing anything. This runs only when the LayeredCache is
		// empty and has no entry for the key. It then reads the bytes from the disk store's
		// TimedCache, decodes them and stores the result in memory. It uses diskStore directly, so
		// a store without a size limit is read as well.
		if (loader.isEmpty() && targetKey != null
				&& loader.get(targetKey, true, null) == null) {
			ResourceCache<K, V, D> store = diskStore;
			if (store != null) {
				TimedCache<K, byte[]> loader = store.getLoader();
				if (loader != null) {
					byte[] data = loader.get(targetKey);
					if (data != null) {
						// this.loader is the LayeredCache; the local variable named loader shadows
						// it inside this block.
						D cached = this.loader.decode(targetKey, data);
						if (cached != null) {
							storeInMemory(targetKey, data, cached);
						}
					}
				}
			}
		}
	}

	public void setPreferHighQuality(boolean highRes) {
		supportsBitmapOptions = highRes;
	}

	@Override
	public boolean offer(ResultListener<K, D> handler, K targetKey,
			V hostKeyOrNull, boolean forceRefresh) {
		// true only when the cached result was delivered on this thread
		boolean enqueued = false;
		if (handler != null) {
			// A forced refresh never prefers cached data; otherwise the preference follows
			// supportsBitmapOptions.
			final boolean preferCached = !forceRefresh
					&& supportsBitmapOptions;
			// LayeredCache.get fills these flags. The cached value is used when flags[0] is set
			// and either a value came back or flags[1] is clear; in every other case the key is
			// queued.
			boolean[] flags = { false, false };
			final D cached = loader.get(targetKey, preferCached, flags);
			if (flags[0] && (cached != null || !flags[1])) {
				// On the handler's own looper, the listener is called inline with the flag false
				// and code 2. From any other thread, a DeliverResultTask posts the call with the
				// flag true.
				if (this.handler.getLooper() == Looper.myLooper()) {
					handler.onResult(targetKey, cached, false, 2);
					enqueued = true;
				} else {
					this.handler.post(new DeliverResultTask(this, handler,
							targetKey, cached));
				}
			} else {
				// The result of enqueueLoad is ignored, so offer returns false for every queued
				// load.
				enqueueLoad(handler, targetKey, hostKeyOrNull);
			}
		}
		return enqueued;
	}

	// cancellation methods

	@Override
	public void flush() {
		final ResourceCache<K, V, D> store = diskStore;
		if (store != null) {
			store.shutdown();
		}
		loader.clear();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Clears the disk store with the flag, toggles the LayeredCache, resets the decoder and
		// drops all listeners. Callbacks that arrive later for old keys then find no listener and
		// post nothing.
		final ResourceCache<K, V, D> store = diskStore;
		if (store != null) {
			store.clear(enabled);
		}
		loader.setEnabled(enabled);
		memoryCache.reset();
		listeners.clear();
	}

	/**
	 * Only null is rejected; enqueueLoad and flushPending use this check to skip null keys.
	 */
	public final boolean isValidKey(K key) {
		return key != null;
	}

	@Override
	public void clear() {
		// Restarts the disk store and trims the LayeredCache. Listeners and pending inputs are
		// kept.
		ResourceCache<K, V, D> store = diskStore;
		if (store != null) {
			store.restart();
		}
		loader.trim();
	}
}
