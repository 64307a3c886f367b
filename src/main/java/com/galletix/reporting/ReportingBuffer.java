/*
 * Base for a queue's retry bookkeeping and logging, shared by its store and upload request. It
 * holds the incoming worker buffer and the persisted queue that ReportingStore locks and merges,
 * and subclasses say where retry times and attempt results are kept.
 */
package com.galletix.reporting;

import android.content.Context;

import com.welderel.utils.DebugLog;

abstract class ReportingBuffer<T extends Reportable> {

	final ReportingManager owner;
	final WorkerState<T> buffer;
	final ReportQueue<T> state;
	final String logPrefix;

	ReportingBuffer(ReportingManager owner, WorkerState<T> buffer, ReportQueue<T> state, String logPrefix) {
		this.owner = owner;
		this.buffer = buffer;
		this.state = state;
		// The trailing space keeps the prefix apart from each message, as in "[JDiv] Failed to
		// save div data".
		this.logPrefix = logPrefix + " ";
	}

	abstract long getRetryDelay();

	abstract long getLastAttempt(long defValue);

	final void logInfo(String message) {
		DebugLog.logDebug("com.galletix", logPrefix + message);
	}

	void logError(String message, Throwable t) {
		DebugLog.logWarningThrowable("com.galletix", logPrefix + message, t);
	}

	abstract boolean recordAttempt(long now, long delay);

	abstract boolean recordSuccess(long now, boolean incrementFailures);

	final Context getContext() {
		return owner.getContext();
	}

	final void logWarning(String message) {
		DebugLog.logWarning("com.galletix", logPrefix + message);
	}

	abstract boolean setLastAttempt(long now);

	abstract long getLastSuccessfulAttempt(long defValue);

	final Context requireContext() {
		return owner.requireContext();
	}
}
