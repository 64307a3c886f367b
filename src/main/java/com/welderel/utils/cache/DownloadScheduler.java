/*
 * Manages the pool of ResourceDownloader threads for a LayeredCache, using the manager's lock and
 * its clock map of live workers. adjustWorkers starts workers within the config's maximum,
 * cancelAll stops them and setAllPaused toggles pausing. Here the manager's enabled field acts as
 * a stop flag, and paused blocks further starts.
 */
package com.welderel.utils.cache;

import com.welderel.utils.DebugLog;

import java.util.Vector;

public final class DownloadScheduler {
	final LayeredCache manager;

	protected DownloadScheduler(LayeredCache manager) {
		this.manager = manager;
	}
	
	/**
	 * Capacity is checked under the lock, and spawnWorker checks it again because another thread
	 * may fill the pool between the two checks.
	 */
	private final void maybeSpawn() {
		boolean spawn = false;
		synchronized (manager.lock) {
			spawn = manager.clock.size() < manager.config.getMaxSize();
		}
		if (spawn) {
			spawnWorker();
		}
	}
	
	private final void spawnWorker() {
		ResourceDownloader worker = null;
		synchronized (manager.lock) {
			// A worker is created only while the pool is not stopped and below the maximum. Its
			// priority comes from config.sizeAt at the current pool size. It is put into clock
			// before it starts so that tryRegister in its loop finds it.
			if (!manager.enabled && manager.clock.size() < manager.config.getMaxSize()) {
				worker = new ResourceDownloader(manager, manager.config.sizeAt(manager.clock.size()));
				manager.clock.put(worker, null);
				manager.lock.notifyAll();
			}
		}
		if (worker != null) {
			try {
				worker.startWorker();
			} catch (Exception e) {
				synchronized (manager.lock) {
					manager.clock.remove(worker);
					manager.lock.notifyAll();
				}
				if (DebugLog.isInfoEnabled()) {
					DebugLog.logInfo("com.galletix", "Failure on starting resource fetcher worker thread: " + e);
				}
			}
		}
	}

	/**
	 * Starts one worker, then more, limited both by free slots and by a target taken from
	 * minPoolSize or the pending count. Example: with a maximum of 4, 1 running worker and
	 * minPoolSize 3, maxPool is 3 and the target drops to 2, which is not below the size of 1, so
	 * it is kept. max is 4-1-1=2, so the loop tries two more after the first, reaching 4. A
	 * negative minPoolSize means maxPool.
	 */
	public void adjustWorkers(int minPoolSize) {
		int threads = 0;
		int max = 0;
		int min = 0;
		int size;
		synchronized (manager.lock) {
			if (manager.paused) {
				return;
			}
			// Starting workers clears an earlier stop so that new workers may run.
			if (manager.enabled) {
				manager.enabled = false;
			}
			size = manager.clock.size();
			int config = manager.config.getMaxSize();
			if (size < config) {
				threads = 1;
				min = manager.config.clampSize(manager.pendingRequests.size())
					- 1;
				max = config - size - 1;
			} else {
				threads = max = min = 0;
			}
		}
		if (threads == 0) {
			return;
		}
        if (minPoolSize != 0) {
            int maxPool = manager.config.getMaxSize() - 1;
            if (minPoolSize < 0) {
                minPoolSize = maxPool;
            } else if (minPoolSize > maxPool) {
                minPoolSize = maxPool;
            }
            minPoolSize--;
            // A target below the current pool size becomes zero, which leaves only the
            // pending-based minimum.
            if (minPoolSize < size) {
                minPoolSize = 0;
            }
        }
		maybeSpawn();
        if (minPoolSize < min) {
            minPoolSize = min; 
        }
		for (int i = 0; i < max && i < minPoolSize; i++) {
			maybeSpawn();
		}
	}

	public void cancelAll(boolean removeAndCancelTasks) {
		Vector<?> current = null;
		synchronized (manager.lock) {
			if (removeAndCancelTasks) {
				// keeps adjustWorkers from starting new workers
				manager.paused = true;
			}
			// makes the workers leave their loops
			manager.enabled = true;
			manager.lock.notifyAll();
			// The worker list is taken while holding the lock. Each worker is then cancelled while
			// holding the list's own monitor.
			current = manager.clock.values();
		}
		if (current != null) {
			synchronized (current) {
				final int size = current.size();
				for (int i = 0; i < size; i++) {
					((ResourceDownloader)current.elementAt(i)).cancel();
				}
			}
		}
	}

	public void setAllPaused(boolean pause) {
		Vector<?> workers = null;
		synchronized (manager.lock) {
			workers = manager.clock.values();
		}
		if (workers != null) {
			// Sets the flag on every worker, then wakes the waiters so idle workers see it and
			// leave their wait early.
			synchronized (workers) {
				final int size = workers.size();
				for (int i = 0; i < size; i++) {
					((ResourceDownloader)workers.elementAt(i)).setPaused(pause);
				}
			}
			synchronized (manager.lock) {
				manager.lock.notifyAll();
			}
		}
	}
}
