package com.welderel;

import java.util.LinkedList;
import java.util.ListIterator;

import com.welderel.utils.DebugLog;

/**
 * Queue of {@link ServiceTask}s internal to {@link PollingService}, processed
 * by a worker thread.
 */
public class TaskQueue {
	/**
	 * Used when the constructor gets 0 or a negative size; for example, -5 becomes 10.
	 */
	protected final static int DEFAULT_MAX_SIZE = 10;

	final PollingService service;

	final Object lock;
	final LinkedList<ServiceTask> queue;
	volatile MessageReaderThread worker;
	volatile boolean stopped;
	/** Set once the current worker thread has been started. */
	private volatile boolean threadStarted;
	private final int maxQueueSize;

	protected TaskQueue(PollingService service, int maxQueueSize) {
		this.service = service;
		lock = new Object();
		queue = new LinkedList<ServiceTask>();
		worker = null;
		stopped = false;
		threadStarted = false;
		this.maxQueueSize = (maxQueueSize <= 0) ? DEFAULT_MAX_SIZE : maxQueueSize;
	}

	/**
	 * Removes all queue entries matching the given type and data and lets
	 * {@link #worker} handle its current task for the same type and data.
	 */
	private void removeMatching(int type, Object data) {
		MessageReaderThread lastWorker;
		synchronized (lock) {
			LinkedList<ServiceTask> q = queue;
			// remove if implementation calls for it
			if (q.size() > 0) {
				// Iterates backwards from the tail; removal goes through the iterator so the
				// traversal stays valid.
				ListIterator<ServiceTask> it = q.listIterator(q.size());
				while (it.hasPrevious()) {
					ServiceTask mi = it.previous();
					if (!mi.shouldRemove(type, data)) {
						continue;
					} // if
	
					it.remove();
				} // while
			} // if

			lastWorker = worker;
			if (lastWorker != null) {
				// Called while holding lock, so enqueue and removal wait until it returns.
				lastWorker.handleCurrent(type, data);
			} // if			
		} // sync
	}

	/**
	 * Removes all tasks of the given type from the queue and finishes the
	 * worker's current task if it has the same type.
	 * @param data output, when not empty receives whether the worker's task was finished
	 */
	private boolean removeTypeInternal(int type, boolean[] data) {
		boolean dataRemoved;
		MessageReaderThread lastWorker;
		boolean workerCancelled = false;
		synchronized (lock) {
			LinkedList<ServiceTask> q = queue;
			dataRemoved = false;
			if (q.size() > 0) {
				ListIterator<ServiceTask> it = q.listIterator(q.size());
				// remove only elements of matching type
				while (it.hasPrevious()) {
					ServiceTask mi = it.previous();
					if (type != mi.getType()) {
						continue;
					} // if
	
					it.remove();
					dataRemoved = true;
				} // while
			} // if

			lastWorker = worker;
			if (lastWorker != null) {
				// cancel
				workerCancelled = lastWorker.finishIfMatch(type);
				dataRemoved = dataRemoved || workerCancelled;
			} // if			
		} // sync
		// data[0] is written even when false; a null or empty array is skipped.
		if ((data != null) && (data.length > 0)) {
			data[0] = workerCancelled;
		} // if
		return dataRemoved;
	}

	private final void ensureRunning() {
		startThread();
	}
	
	private final void startThread() {
		MessageReaderThread thread = null;
		synchronized (lock) {
			stopped = false;
			// A created but not yet started thread is never replaced, so no thread is started
			// twice. threadStarted stays false until start() succeeds.
			if ((worker == null) || ((threadStarted) && (!worker.isAlive()))) {
				thread = new MessageReaderThread(service, this);
				threadStarted = false;
				worker = thread;
			} // if
			lock.notifyAll();
		} // sync

		if (thread != null) {
			try {
				// Started outside the lock.
				thread.setPriority(2);
				thread.start();
				synchronized (lock) {
					threadStarted = true;
				} // sync
			} catch (Exception x) {
				// Clearing worker lets the next enqueue try again with a new thread.
				synchronized (lock) {
					worker = null;
				} // sync
			} // catch
		} // if
	}

	/**
	 * Clears the queue and cancels the worker's current task.
	 */
	private void clearQueue() {
		MessageReaderThread currentWorker;
		synchronized (lock) {
			queue.clear();
			currentWorker = worker;
			if (currentWorker != null) currentWorker.cancelCurrent();
		} // sync
	}

	/**
	 * Marks the queue as stopped and cancels the worker's current task.
	 */
	public void stop() {
		synchronized (lock) {
			stopped = true;
			lock.notifyAll();
			
			MessageReaderThread tempWorker = worker;
			if (tempWorker != null) {
				try {
					tempWorker.cancelCurrent();
				} catch (Exception x) {
				} // catch
			} // if
		} // sync
	}

	/** 
	 * Removes queued tasks matching the given type and data and passes them to
	 * the worker's current task.
	 */
	void removeAndCancel(int type, Object data) {
		try {
			removeMatching(type, data);
		} catch (Exception e) {
			DebugLog.logWarning(PollingService.TAG, "Failed to remove and cancel message: " + e.getMessage());
		} // catch
	}

	/**
	 * Adds <code>mi</code> to the queue and starts the worker thread if it is
	 * not running. A task that could not be queued is cancelled.
	 * @param mi {@link ServiceTask}, ignored if <code>null</code>
	 */
	public void enqueue(ServiceTask mi) {
		boolean startThread = false;
		boolean wasFull;
		int curSize = maxQueueSize;
		if (mi != null) {
			synchronized (lock) {
				LinkedList<ServiceTask> q = this.queue;
				// Enqueuing always clears a previous stop.
				if (stopped) stopped = false;
				
				// check full BEFORE adding
				int mis = q.size();
				// Checked before adding, so the queue never holds more than maxQueueSize entries.
				wasFull = mis >= curSize;
				if (wasFull) {
					// Scans forwards from index 0; with 10 entries it looks at indexes 0
					// up to 9, and the first non-critical one met is removed.
					ListIterator<ServiceTask> iter = q.listIterator(0);
					boolean replaced = false;
					// try removing a non-critical entry
					while((!replaced) && (iter.hasNext())) {
						ServiceTask msgi = iter.next();
						if (!msgi.isCritical()) {
							iter.remove();
							replaced = true;
						} // if
					} // while
					if (replaced) {
						if (DebugLog.isInfoEnabled()) {
							DebugLog.logInfo(PollingService.TAG, "maxQueueSize reached, removed eldest non-critical entry");
						} // if
					} else if (mi.isCritical()) {
						q.remove();
						replaced = true;
						if (DebugLog.isInfoEnabled()) {
							DebugLog.logInfo(PollingService.TAG, "maxQueueSize reached, removed eldest critical entry");
						} // if
					} else {
						if (DebugLog.isInfoEnabled()) {
							DebugLog.logInfo(PollingService.TAG, "maxQueueSize reached, ignoring new non-critical entry");
						} // if
					} // else
					wasFull = !replaced;
				} // if
				if (!wasFull) {
					if (mi.isCritical() && q.size() > 0) {
						// critical entries are inserted next to the first non-critical entry
						boolean inserted = false;
						ListIterator<ServiceTask> iter = q.listIterator(0);
						while((!inserted) && (iter.hasNext())) {
							ServiceTask msgi = iter.next();
							if (!msgi.isCritical()) {
								// Stepping back makes ListIterator.add insert before that element: [C1,
								// N1, N2] plus C2 gives [C1, C2, N1, N2].
								iter.previous();
								iter.add(mi);
								inserted = true;
							} // if
						} // while
						if (!inserted) q.add(mi);
					} else q.add(mi);
					// Nulled once queued, so only a rejected task reaches mi.cancel() below.
					mi = null;
				} // if
				lock.notifyAll();

				// starting thread AFTER adding task to list
				MessageReaderThread tmpWorker = worker;
				// Same condition as startThread uses; a worker that is not yet started counts as
				// running.
				startThread = (tmpWorker == null) || ((threadStarted) && (!tmpWorker.isAlive()));
			} // sync
			if (startThread) {
				ensureRunning();
			} // if
			// cancel outside
			if (mi != null) {
				mi.cancel();
			} // if
		} // if

	}
	
	boolean removeType(int type) {
		return removeTypeReporting(type, null);
	}
	
	boolean removeTypeReporting(int type, boolean[] data) {
		boolean removed = false;
		try {
			removed = removeTypeInternal(type, data);
		} catch (Exception e) {
			DebugLog.logWarning(PollingService.TAG, "Failed to remove and cancel messages: " + e.getMessage());
		} // catch
		return removed;
	}

	public boolean isRunning() {
		synchronized (lock) {
			MessageReaderThread currentWorker = worker;
			// True for a worker that has been created but not yet started.
			return (currentWorker != null) && ((!threadStarted) || (currentWorker.isAlive()));
		} // sync
	}
	
	public int size() {
		synchronized (lock) {
			return queue.size();
		} // sync
	}

	void clearAll() {
		try {
			clearQueue();
		} catch (Exception e) {
			DebugLog.logWarning(PollingService.TAG, "Failed to remove and cancel all messages: " + e.getMessage());
		} // catch
	}
}
