/*
 * Runs as a worker thread that repeatedly takes a pending request from the shared LayeredCache and
 * downloads it with its own KeyedDownloader, unless the cache can answer the key first. All queue
 * and pool state belongs to the manager and is accessed under manager.lock: pendingRequests,
 * duplicates, inFlight and the clock map of live workers. A worker keeps running only while it is
 * registered in clock, not cancelled and the manager is not stopped. When idle it waits up to 12
 * seconds for work. After a round without a finished task it leaves unless work remains or it is
 * not the last worker in clock.
 */
package com.welderel.utils.cache;

import android.os.SystemClock;

import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;

import java.lang.ref.WeakReference;
import java.util.Enumeration;

public final class ResourceDownloader extends Thread {
	final LayeredCache manager;
	private final KeyedDownloader fetcher;
	private volatile boolean stopped;
	private volatile boolean paused;
	private volatile boolean busy;
	
	/**
	 * Each worker gets its own fetcher built from the manager's, a thread priority chosen by the
	 * scheduler, and a name derived from its identity hash.
	 */
	public ResourceDownloader(LayeredCache manager, int priority) {
		super();
		this.manager = manager;
		this.fetcher = new KeyedDownloader(manager.fetcher, manager.config.isEnabled());
		this.stopped = false;
		this.paused = false;
		this.busy = false;
		this.setPriority(priority);
		super.setName(new StringBuilder("ResourceDownloader").append('#').append(System.identityHashCode(this)).toString());
	}
	
	/**
	 * Creates the weak self-reference lazily, so one reference is shared by every key recorded in
	 * a single call. Because it is weak, inFlight does not keep the thread reachable.
	 */
	private final WeakReference weakSelf(WeakReference ref) {
		return ref == null ? new WeakReference(this) : ref;
	}
	
	/**
	 * Returns true only while the worker is not cancelled, the manager is not stopped and the
	 * worker is still in clock; on a stop it removes itself from clock. manager.lock is
	 * re-entrant, so workLoop can call this from inside its own synchronized block.
	 */
	private boolean tryRegister() {
		boolean valid;
		synchronized(manager.lock) {
			valid = !this.stopped && !manager.enabled;
			if (valid) {
				valid = manager.clock.containsKey(this);
			} else {
				manager.clock.remove(this);
			}
			return valid;
		}
	}
	
	/**
	 * True unless this worker is the last entry in clock. It takes no lock of its own, so callers
	 * hold manager.lock.
	 */
	private boolean hasIdleCapacity() {
		return manager.clock.indexOf(this) < (manager.clock.size() - 1);
	}
	
	private final KeyValue takeLeastRecent() {
		KeyValue task = null;
		synchronized(manager.lock) {
			int size = manager.pendingRequests.size();
			int dups = manager.duplicates.size();
			// take the first pending request whose key is also listed
			// among the duplicates
			if (size > 0 && dups > 0) {
				Enumeration e = manager.duplicates.keys();
				WeakReference worker = null;
				while (task == null && e.hasMoreElements()) {
					Object key = e.nextElement();
					task = (KeyValue) manager.pendingRequests.remove(key);
					if (task != null) {
						// record the key as being handled by this worker
						manager.inFlight.put(task.getKey(), worker = weakSelf(worker));
					}
				}
				// Only the key actually taken is dropped from duplicates; the scan stops at the
				// first match.
				if (task != null) {
					manager.duplicates.remove(task.getKey());
				}
			}
			return task;
		}
	}

	/**
	 * Duplicate keys come first. Otherwise, unless the config is in bypass mode, the worker takes
	 * from the back of pendingRequests when its index in clock is in the config's set, and from
	 * the front when it is not. In bypass mode only duplicate keys are served.
	 */
	private final KeyValue takeNextTask() {
		int size;
		synchronized(manager.lock) {
			size = manager.clock.indexOf(this);
		}
		KeyValue task = takeLeastRecent();
		if (task == null) {
			if (!manager.config.isBypass()) {
				boolean retrieveOldest = manager.config.containsSize(size);
				synchronized (manager.lock) {
					if (manager.pendingRequests.size() > 0) {
						task =
							retrieveOldest ? (KeyValue)manager.pendingRequests.removeLast()
								: (KeyValue)manager.pendingRequests.removeFirst();
						if (task != null) {
							manager.inFlight.put(task.getKey(), weakSelf(null));
						}
					}
				}
			}
		}
		return task;
	}
	
	/**
	 * Each round registers and takes a task under the lock, runs the task after releasing the
	 * lock, then decides under the lock whether to continue.
	 */
	private void workLoop() {
		KeyValue task;
		boolean register = true;
		while (register) {
			synchronized (manager.lock) {
				register = tryRegister();
				if (!register) {
					task = null;
				} else {
					busy = true;
					task = takeNextTask();
					if (task == null) {
						busy = false;
						boolean timeout = false;
						// wait for up to a timeout of 12
						// seconds for the next request
						long begin = SystemClock.elapsedRealtime();
						long elapsed = 0;
						// The wait also ends when the worker is paused. Any wakeup re-checks
						// registration and tries to take a task.
						while (register && task == null && !timeout && !paused) {
							long timeLeft;
							try {
								elapsed = SystemClock.elapsedRealtime() - begin;
								timeLeft = 12000 - elapsed;
								// A remaining time above 12000 would need a negative elapsed time;
								// either that or no time left ends the wait as a timeout.
								if (timeLeft > 0 && timeLeft <= 12000) {
									manager.lock.wait(timeLeft);
								} else {
									timeout = true;
								}
							} catch (InterruptedException ie) {
								// An interrupt is handled the same way as a timeout.
								timeout = true;
							}
							register = tryRegister();
							if (register) {
								task = takeNextTask();
							}
						}						
						if (register) {
							// mark as busy for this cycle, the next cycle
							// will mark it free if there is no more work
							busy = true;
						}
					}
				}
			}
			// do the download outside the lock
			if (register) {
				boolean success = false;
				try {
					// A round without a task, after a timeout or a pause, leaves success false, so
					// the checks below decide whether the worker stays.
					if (task != null) {
						fetcher.isIdle();
						boolean required = true;
						if (manager.hasCache()) {
							// When tryGetAndNotify returns true, the cache has answered the key
							// and the download is skipped, but the round still counts as a
							// success.
							required = !manager.tryGetAndNotify(task.getKey());
						}
						if (required) {
							fetcher.load(manager, task);
						}
						success = true;
					}
				} catch (Exception e) {
					if (DebugLog.isInfoEnabled()) {
						DebugLog.logInfo("com.galletix", "Failed to download resources: " + e);
					}
					success = false;
				}
				synchronized (manager.lock) {
					register = tryRegister();
					// without a finished task the worker only keeps running
					// while there is still work left for it
					if (register) {
						if (!success) {
							if (!manager.config.isBypass()) {
								// Outside bypass mode, the worker stays if any request is pending
								// or it is not the last worker in clock.
								success = manager.pendingRequests.size() > 0 || hasIdleCapacity();
							} else {
								success = hasIdleCapacity();
								// keep running while a duplicate key still
								// has a pending request
								if (!success && manager.duplicates.size() > 0 && manager.pendingRequests.size() > 0) {
									Enumeration e = manager.duplicates.keys();
									while (!success && e.hasMoreElements()) {
										Object key = e.nextElement();
										if (manager.pendingRequests.containsKey(key)) {
											success = true;
										}
									}
								}
							}
						}
						// A worker that leaves is removed from clock here, before its thread ends,
						// so the scheduler sees the free slot at once.
						if (!success) {
							busy = false;
							manager.clock.remove(this);
						}
						register = success;
					}
				}
			}
		}
	}

	public void startWorker() {
		start();
	}

	/**
	 * Only sets the flag; a waiting worker sees it after the notifyAll in setAllPaused wakes it.
	 */
	public final void setPaused(boolean pauseAndInterrupt) {
		synchronized (manager.lock) {
			paused = pauseAndInterrupt;
		}
	}

	public final void cancel() {
		synchronized (manager.lock) {
			// stop taking new tasks
			stopped = true;
			manager.lock.notifyAll();
		}
		// stop/cancel current activity
		fetcher.cancel();
		// and also interrupt the worker thread
		DataStreams.interruptThread(this);
	}
	
	/**
	 * However the loop ends, including by an exception, the finally block clears busy and removes
	 * the worker from clock so its slot can be reused.
	 */
	@Override
	public final void run() {
		try {
			workLoop();
		} catch (Exception e) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug("com.galletix", "ResourceDownloader failed : " + e);
			}
		} finally {
			synchronized (manager.lock) {
				busy = false;
				manager.clock.remove(this);
			}
		}
	}
}
