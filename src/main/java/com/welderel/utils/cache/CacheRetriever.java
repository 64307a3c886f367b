/*
 * A worker thread that takes queued requests out of a shared ResourceCache and passes each one to
 * the cache to load or to notify about. On each pass it takes cache.lock, checks that it is still
 * registered and the cache is not paused, claims one entry and records a weak reference to itself
 * in cache.refs for that key. It then does the work outside the lock. When nothing is queued it
 * waits on cache.lock for up to 12 seconds and is woken by enqueue, pause, cancel or terminate.
 * Whenever it stops it removes itself from cache.threads, which leaves room for the scheduler to
 * start another.
 */
package com.welderel.utils.cache;

import android.os.SystemClock;

import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.TimedCache;

import java.lang.ref.WeakReference;
import java.util.Enumeration;

public final class CacheRetriever extends Thread {

    private static final String LOG_TAG = "com.example.app";

    private volatile boolean terminated = false;
    private volatile boolean cancelled = false;
    private volatile boolean downloading = false;
    final ResourceCache cache;

    /**
     * priorityLevel is the policy level for the position this worker takes in the registry.
     */
    public CacheRetriever(final ResourceCache cache, final int priorityLevel) {
        super();
        this.cache = cache;
        setPriority(priorityLevel);
        setName("CacheRetriever#" + System.identityHashCode(this));
    }

    /**
     * Creates the reference lazily, so keys claimed in one call share one reference to this
     * thread.
     */
    private final WeakReference ensureReference(final WeakReference target) {
        return (target == null) ? new WeakReference(this) : target;
    }

    /**
     * Active only while not terminated, the cache is not paused and the thread is still
     * registered. An inactive worker unregisters itself here, which is how a paused cache drains
     * its workers.
     */
    private boolean isActive() {
        synchronized (cache.lock) {
            final boolean active = (!terminated && !cache.paused);
            if (active) {
                return cache.threads.containsKey(this);
            }
            cache.threads.remove(this);
            return false;
        }
    }

    /**
     * True when a worker registered after this one exists; with three workers, positions 0 and 1
     * get true and position 2 gets false.
     */
    private boolean hasIdleSlot() {
        return (cache.threads.indexOf(this) < cache.threads.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private final KeyValue takeFromPending() {
        KeyValue result = null;
        synchronized (cache.lock) {
            final int pending = cache.pending.size();
            final int ready = cache.entries.size();

            if (pending > 0 && ready > 0) {
                WeakReference ref = null;
                final Enumeration iter = cache.pending.keys();
                while (null == result && iter.hasMoreElements()) {
                    Object key = iter.nextElement();
                    result = (KeyValue) cache.entries.remove(key);
                    if (result != null) {
                        // A live reference under this key makes enqueueAndSpawn skip re-adding it
                        // while this thread is alive.
                        cache.refs.put(result.getKey(), ref = ensureReference(ref));
                    }
                }
                if (result != null) {
                    cache.pending.remove(result.getKey());
                }
            }
            return result;
        }
    }

    /**
     * tier is this worker's position in the registry and picks the fallback order when no pending
     * key is ready. An unbounded policy never uses the fallback, so its workers process only
     * pending keys.
     */
    private final KeyValue takeEntry() {
        int tier;
        synchronized (cache.lock) {
            tier = cache.threads.indexOf(this);
        }

        KeyValue result = takeFromPending();
        if (result == null && !cache.policy.isUnbounded()) {
            if (cache.policy.isAllowed(tier)) {
                synchronized (cache.lock) {
                    final int count = cache.entries.size();
                    if (count > 0) {
                        WeakReference ref = null;
                        final int latest = count - 1;
                        // latest equals count - 1, so this loop runs once and takes the most
                        // recently added entry.
                        for (int i = count - 1; i >= latest; i--) {
                            result = (KeyValue) cache.entries.removeLast();
                            if (result != null) {
                                cache.refs.put(result.getKey(), ref = ensureReference(ref));
                            }
                        }
                    }
                }
            } else {
                synchronized (cache.lock) {
                    if (cache.entries.size() > 0) {
                        // Workers whose position is not in the allowed list take the oldest entry
                        // instead.
                        result = (KeyValue) cache.entries.removeFirst();
                        if (result != null) {
                            cache.refs.put(result.getKey(), ensureReference(null));
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Repeats claim-and-process until the worker is inactive or, after a pass that processed no
     * request, finds it is not needed.
     */
    private void runLoop() {
        boolean getNext = true;
        while (getNext) {
            KeyValue request = null;
            synchronized (cache.lock) {
                getNext = isActive();
                if (getNext) {
                    downloading = true;
                    request = takeEntry();
                    if (request == null) {
                        downloading = false;
                        // do timed wait
                        final long start = SystemClock.elapsedRealtime();
                        boolean timedOut = false;
                        while (getNext && request == null && !timedOut && !cancelled) {
                            try {
                                // Remaining wait out of 12000 ms. Any value outside (0, 12000]
                                // counts as timed out, including a clock reading earlier than
                                // start.
                                final long elapsed = 12000 - (SystemClock.elapsedRealtime() - start);
                                if (elapsed > 0 && elapsed <= 12000) {
                                    cache.lock.wait(elapsed);
                                } else {
                                    timedOut = true;
                                }
                            } catch (InterruptedException err) {
                                // should end
                                timedOut = true;
                            }
                            // After each wake-up the worker rechecks that it is active and tries
                            // again, so a notify from enqueue lets it claim the new entry.
                            getNext = isActive();
                            if (getNext) {
                                request = takeEntry();
                            }
                        }
                        if (getNext) {
                            downloading = true;
                        }
                    }
                }
            }
            if (getNext) {
                boolean loaded = false;
                if (request != null) {
                    try {
                        TimedCache loader = this.cache.loader;
                        // Loading happens only when the policy has a positive limit and a loader
                        // exists; otherwise the listener is notified without data.
                        if (this.cache.policy.hasLimit() && loader != null) {
                            this.cache.loadEntry(loader, request);
                        } else {
                            this.cache.notifyListener(request);
                        }
                        // loadEntry and notifyListener catch their own exceptions, so loaded
                        // becomes true even when loading failed inside them.
                        loaded = true;
                    } catch (Exception err) {
                        if (DebugLog.isInfoEnabled()) {
                            DebugLog.logInfo(LOG_TAG, "Failed to download resources: " + err);
                        }
                    }
                }
                synchronized (cache.lock) {
                    getNext = isActive();
                    if (getNext) {
                        // loaded is false only when no request was claimed, as after a timeout or
                        // cancel. The worker then goes on only when a later worker is registered,
                        // or, for an unbounded policy, when a pending key is queued, or, for a
                        // bounded one, when entries remain.
                        if (!loaded) {
                            getNext = false;
                            if (cache.policy.isUnbounded()) {
                                getNext = hasIdleSlot();
                                if (!getNext && cache.pending.size() > 0 && cache.entries.size() > 0) {
                                    final Enumeration iter = cache.pending.keys();
                                    while (!getNext && iter.hasMoreElements()) {
                                        Object obj = iter.nextElement();
                                        if (cache.entries.containsKey(obj)) {
                                            getNext = true;
                                        }
                                    }
                                }
                            } else if (cache.entries.size() > 0 || hasIdleSlot()) {
                                getNext = true;
                            }
                        }
                        // Unregistering under the lock keeps the registry count accurate for the
                        // scheduler's next spawn check.
                        if (!getNext) {
                            downloading = false;
                            cache.threads.remove(this);
                        }
                    }
                }
            }
        }
    }

    public void startThread() {
        this.start();
    }

    /**
     * Only shortens waits: a cancelled worker that finds nothing ends its wait loop at once
     * instead of after 12 seconds.
     */
    public final void setCancelled(boolean cancelled) {
        synchronized (cache.lock) {
            this.cancelled = cancelled;
        }
    }

    /**
     * notifyAll wakes the worker if it is waiting so it sees terminated; the interrupt is sent
     * after the lock is released.
     */
    public final void terminate() {
        synchronized (cache.lock) {
            terminated = true;
            cache.lock.notifyAll();
        }
        DataStreams.interruptThread(this);
    }

    @Override
    public final void run() {
        // finally unregisters the worker however the loop ends, including on an exception.
        try {
            runLoop();
        } catch (Exception err) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(LOG_TAG, "ResourceDownloader failed : " + err);
            }
        } finally {
            synchronized (cache.lock) {
                downloading = false;
                cache.threads.remove(this);
            }
        }
    }
}
