/*
 * Runs one Div request at a time from a set of queued records. Callers push records or flag bits
 * into the scheduler's buffer with addRecord, addFlags or resetQueue; each of these wakes or
 * restarts the worker thread. The worker calls runRequest. That reserves the single call slot
 * under the scheduler.state lock, copies the records, and starts the call only if the store
 * accepts the attempt. RequestListener routes results back to processResult, onCallFailed or
 * onCallDone, and each of these frees the slot through clearCurrent.
 */
package com.galletix.reporting;

import android.content.Context;

import com.welderel.utils.DebugLog;
import com.welderel.utils.RequestTask;
import com.welderel.utils.ValueHolder;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResultFuture;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

abstract class ReportRequest<T extends Reportable, R> {
	final ReportingStore<T> sender;
	private final RequestListener listener;
	protected final ReportingBuffer<T> scheduler;
	private final String threadName;

	ReportRequest(final ReportingStore<T> sender, final String threadName) {
		this.sender = sender;
		this.threadName = threadName;
		this.scheduler = sender.owner;
		this.listener = new RequestListener(this);
	}

	private ReportingStore<T> getSender() {
		return sender;
	}

	/**
	 * Any exception is caught and logged here, so the worker loop that calls this keeps running.
	 */
	void runRequest(final Context context) {
		try {
			runDownload(context);
		} catch (final Exception e) {
			if (DebugLog.isWarningEnabled())
				scheduler.logError("failed to handle div request: " + e, e);
		}
	}

	private void logError(final Throwable e) {
		if (DebugLog.isWarningEnabled())
			scheduler.logWarning("Error on div request: " + e);
	}

	private void wakeWorker() {
		startWorker();
	}

	private void runDownload(final Context context) {
		final RequestTask<R> task;
		final ValueHolder<Collection<T>> params;
		synchronized (scheduler.state) {
			{
				// A call that has already finished is dropped so that a new call can take the
				// slot.
				ResultFuture<?> current = scheduler.state.getCurrentCall();
				if (current != null && current.isDone()) {
					scheduler.state.runningCall = null;
					current = null;
				}
				if (current == null) {
					params = new ValueHolder<Collection<T>>();
					final RequestConfig<R> config = createCall(params);
					task = new RequestTask<R>(config, listener);
					// Stores the slot before the call starts, so a second runDownload sees it as
					// busy and creates nothing.
					scheduler.state.runningCall = new WeakReference<ResultFuture<?>>(task);
				} else {
					task = null;
					params = null;
				}
			}
		}
		if (task != null) {
			getSender().mergeAndSave(context);
			Collection<T> collection = null;
			synchronized (scheduler.state) {
				if (scheduler.state.records.size() > 0) {
					// Copies the records under the lock so the call works on a snapshot while the
					// worker keeps adding to the live list.
					collection = new ArrayList<T>(scheduler.state.records);
				}
			}
			if (collection != null) {
				boolean callStarted = false;
				try {
					final long backoff = scheduler.getRetryDelay();
					// The window passed is twice getRetryDelay(); for example, a delay of 5000 checks
					// 10000.
					if (scheduler.recordAttempt(ReportingManager.currentTimeMillis(), backoff * 2L)) {
						// The value is set and the call started under the same lock, so the slot
						// and its parameters change together.
						synchronized (scheduler.state) {
							params.setValue(collection);
							task.executeParallel();
							callStarted = true;
						}
					} else
						resetPending();
				} finally {
					// Releases the slot when the call was not started, including when starting it throws.
					if (!callStarted)
						this.clearCurrent(task);
				}
			}
		}
	}

	/**
	 * Only clears the slot when it still holds this call, or is already empty. This keeps a late
	 * callback from an older call from freeing a newer one.
	 */
	void clearCurrent(final ResultFuture<?> call) {
		synchronized (scheduler.state) {
			final ResultFuture<?> current = scheduler.state.getCurrentCall();
			if (current == call || current == null) {
				scheduler.state.runningCall = null;
			}
		}
	}

	/**
	 * Creates a thread only when none exists, or when one was started and has died. A thread
	 * created but not yet started has started == false, so it is not replaced.
	 */
	private void startWorker() {
		ReportWorker<T> newWorker = null;
		synchronized (scheduler.buffer) {
			scheduler.buffer.cancelled = false;
			final ReportWorker<T> current = scheduler.buffer.worker;
			if (current == null || (scheduler.buffer.started && !current.isAlive())) {
				newWorker = new ReportWorker<T>(this, threadName);
				scheduler.buffer.worker = newWorker;
				scheduler.buffer.started = false;
			}
			scheduler.buffer.notifyAll();
		}
		if (newWorker != null) {
			try {
				// Starting the thread may throw. In that case the catch clears worker so the next
				// wake-up creates a new one.
				newWorker.setPriority(Thread.MIN_PRIORITY + 1);
				newWorker.start();
				synchronized (scheduler.buffer) {
					scheduler.buffer.started = true;
				}
			} catch (final Exception e) {
				synchronized (scheduler.buffer) {
					scheduler.buffer.worker = null;
				}
			}
		}
	}

	/**
	 * Clears every pending bit when the store refuses the attempt, so the worker waits instead of
	 * retrying at once.
	 */
	private void resetPending() {
		synchronized (scheduler.buffer) {
			scheduler.buffer.pendingFlags = 0;
			scheduler.buffer.notifyAll();
		}
	}

	private void onSettled() {
		// no-op
	}

	private void onReset() {
		// no-op
	}

	/**
	 * Stores the success time first, then asks the sender to flush.
	 */
	private void finishRequest() {
		scheduler.recordSuccess(ReportingManager.currentTimeMillis(), true);
		flushSender();
		onReset();
	}

	private void flushSender() {
		getSender().flushPending();
	}

	protected abstract RequestConfig<R> createCall(final ValueHolder<Collection<T>> pendingRef);

	/**
	 * Only the low seven bits are kept; for example, 0x85 becomes 0x05 and 0x80 alone is ignored.
	 */
	void addFlags(int flags) {
		flags = flags & 0x7F;
		if (flags != 0) {
			boolean start = false;
			synchronized (scheduler.buffer) {
				if (scheduler.buffer.cancelled) {
					scheduler.buffer.cancelled = false;
				}
				scheduler.buffer.pendingFlags |= flags;
				scheduler.buffer.notifyAll();
				final ReportWorker<T> worker = scheduler.buffer.worker;
				if (worker == null || (scheduler.buffer.started && !worker.isAlive()))
					start = true;
			}
			if (start) {
				wakeWorker();
			}
		}
	}

	void addRecord(final T obj) {
		boolean start = false;
		synchronized (scheduler.buffer) {
			if (scheduler.buffer.cancelled) {
				scheduler.buffer.cancelled = false;
			}
			ReportingManager.addCapped(scheduler.buffer.records, obj);
			// 0x17 sets bits 0, 1, 2 and 4.
			scheduler.buffer.pendingFlags |= 0x17;
			scheduler.buffer.notifyAll();
			final ReportWorker<T> worker = scheduler.buffer.worker;
			if (worker == null || (scheduler.buffer.started && !worker.isAlive()))
				start = true;
		}
		if (start) {
			wakeWorker();
		}
	}

	void onCallDone(final ResultFuture<?> call) {
		clearCurrent(call);
		onSettled();
	}

	void onCallFailed(final ResultFuture<?> call, final Throwable err) {
		clearCurrent(call);
		logError(err);
	}

	protected abstract boolean handleResult(final ResultFuture<?> call, final R obj);

	/**
	 * The finally block frees the slot on every path. A false result from handleResult is logged
	 * as an error with no exception.
	 */
	protected void processResult(final ResultFuture<?> call, R obj) {
		try {
			if (handleResult(call, obj)) {
				try {
					finishRequest();
				} catch (final Exception e) {
					logError(e);
				}
			} else {
				logError(null);
			}
		} catch (final Exception e) {
			if (DebugLog.isWarningEnabled())
				scheduler.logError("failed to handle div download result: " + e, e);
			logError(e);
		} finally {
			clearCurrent(call);
		}
	}

	/**
	 * With true, the buffer is emptied and the flags become 65, that is bits 0 and 6. Bit 6 makes
	 * the worker also clear the request records. With false, only bits 2 and 3 are kept.
	 */
	void resetQueue(final boolean resetEvents) {
		if (resetEvents) {
			boolean start = false;
			synchronized (scheduler.buffer) {
				if (scheduler.buffer.cancelled) {
					scheduler.buffer.cancelled = false;
				}
				scheduler.buffer.records.clear();
				scheduler.buffer.pendingFlags = 65;
				scheduler.buffer.notifyAll();
				final ReportWorker<T> worker = scheduler.buffer.worker;
				if (worker == null || (scheduler.buffer.started && !worker.isAlive()))
					start = true;
			}
			if (start) {
				wakeWorker();
			}
		} else {
			synchronized (scheduler.buffer) {
				scheduler.buffer.pendingFlags &= 0xC;
				scheduler.buffer.notifyAll();
			}
		}
	}
}
