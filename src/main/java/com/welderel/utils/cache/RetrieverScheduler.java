/*
 * Starts and stops the CacheRetriever threads of one ResourceCache and keeps their number at or
 * below the policy's maxThreads. Each worker is registered in cache.threads under cache.lock
 * before it starts, which matters because a worker treats being unregistered as a signal to stop.
 * stopWorkers pauses the cache, closing it if asked, and terminates its workers; spawnWorkers
 * lifts the pause unless the cache is closed.
 */
package com.welderel.utils.cache;

import com.welderel.utils.DebugLog;

import java.util.Vector;

public final class RetrieverScheduler {

    private static final String LOG_TAG = "com.example.app";

    final ResourceCache cache;

    protected RetrieverScheduler(ResourceCache owner) {
        cache = owner;
    }

    /**
     * spawnWorker repeats the check under the lock, because the count may change between the two
     * checks.
     */
    private final void spawnIfNeeded() {
        boolean needsSpawn = false;
        synchronized (cache.lock) {
            needsSpawn = (cache.threads.size() < cache.policy.getMaxThreads());
        }
        if (needsSpawn) {
            this.spawnWorker();
        }
    }

    private final void spawnWorker() {
        CacheRetriever worker = null;

        synchronized (cache.lock) {
            if (!cache.paused && cache.threads.size() < cache.policy.getMaxThreads()) {
                // Priority is the policy level for the position the new worker takes; the third
                // worker gets levelAt(2).
                worker = new CacheRetriever(cache, cache.policy.levelAt(cache.threads.size()));
                cache.threads.put(worker, null);
                cache.lock.notifyAll();
            }
        }
        if (worker != null) {
            try {
                worker.startThread();
            } catch (Exception err) {
                synchronized (cache.lock) {
                    cache.threads.remove(worker);
                    cache.lock.notifyAll();
                }
                if (DebugLog.isInfoEnabled()) {
                    DebugLog.logInfo(LOG_TAG, "Failure on starting resource fetcher worker thread: " + err);
                }
            }
        }
    }

    /**
     * Starts one worker, then up to max - running - 1 more, as many as the larger of the adjusted
     * additional and the clamped queue size minus one. With max 5, none running, 3 queued and
     * additional 0: latest is 2 and toStart is 4, so 1 + 2 = 3 workers start.
     */
    public void spawnWorkers(int additional) {
        int running = 0;
        int toStart = 0;
        boolean shouldStart = false;
        int latest = 0;

        synchronized (cache.lock) {
            if (cache.closed) {
                return;
            }
            if (cache.paused) {
                cache.paused = false;
            }
            running = cache.threads.size();
            toStart = cache.policy.getMaxThreads();
            if (running < toStart) {
                final int entries = cache.entries.size();
                latest = cache.policy.clampTo(entries) - 1;
                toStart = toStart - running - 1;
                shouldStart = true;
            }
            if (!shouldStart) {
                return;
            }
        }

        if (additional != 0) {
            final int max = cache.policy.getMaxThreads() - 1;
            // A negative value asks for as many as allowed: with max 5 it becomes 4, and the
            // decrement below makes it 3, or 0 if that is below the running count.
            if (additional < 0) {
                additional = max;
            } else if (additional > max) {
                additional = max;
            }
            if (--additional < running) {
                additional = 0;
            }
        }

        spawnIfNeeded();

        additional = (additional < latest) ? latest : additional;
        for (int i = 0; i < toStart && i < additional; i++) {
            spawnIfNeeded();
        }
    }

    /**
     * Pausing plus notifyAll makes waiting workers find themselves inactive and unregister; closed
     * makes later spawnWorkers calls return at once.
     */
    public void stopWorkers(boolean shutdown) {
        final Vector<Object> threads;
        synchronized (cache.lock) {
            if (shutdown) {
                cache.closed = true;
            }
            cache.paused = true;
            cache.lock.notifyAll();
            threads = cache.threads.values();
        }
        if (threads != null) {
            synchronized (threads) {
                final int count = threads.size();
                for (int i = 0; i < count; i++) {
                    final CacheRetriever thread = (CacheRetriever) threads.elementAt(i);
                    thread.terminate();
                }
            }
        }
    }

    /**
     * Sets the flag on each current worker, then wakes all waiters so the cancelled ones end their
     * wait.
     */
    public void cancelWorkers(boolean cancel) {
        final Vector<Object> preloaders;
        synchronized (cache.lock) {
            preloaders = cache.threads.values();
        }
        if (preloaders != null) {
            synchronized (preloaders) {
                final int count = preloaders.size();
                for (int i = 0; i < count; i++) {
                    ((CacheRetriever) preloaders.elementAt(i)).setCancelled(cancel);
                }
            }

            synchronized (cache.lock) {
                cache.lock.notifyAll();
            }
        }
    }
}
