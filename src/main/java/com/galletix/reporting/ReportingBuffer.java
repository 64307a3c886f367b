package com.galletix.reporting;

import android.content.Context;

import com.welderel.utils.DebugLog;

/**
 * Base of the per-pipeline retry hooks. The buffer holds newly added records; the state holds the
 * records that are saved to file.
 */
abstract class ReportingBuffer<T extends Reportable> {

	final ReportingManager owner;
	final WorkerState<T> buffer;
	final ReportQueue<T> state;
	final String logPrefix;

	ReportingBuffer(ReportingManager owner, WorkerState<T> s, ReportQueue<T> t, String logPrefix) {
		this.owner = owner;
		this.buffer = s;
		this.state = t;
		// A space is appended here so messages read "[prefix] text".
		this.logPrefix = logPrefix + " ";
	}

	abstract long getCount();

	abstract long getUsage(long b);

	final void logInfo(String message) {
		DebugLog.logDebug("com.galletix", logPrefix + message);
	}

	void logError(String message, Throwable t) {
		DebugLog.logWarningThrowable("com.galletix", logPrefix + message, t);
	}

	abstract boolean canStore(long b, long delay);

	abstract boolean trySend(long b, boolean incrementFailures);

	final Context getContext() {
		return owner.getContext();
	}

	final void logWarning(String message) {
		DebugLog.logWarning("com.galletix", logPrefix + message);
	}

	abstract boolean removeSent(long b);

	abstract long getRemaining(long b);

	final Context requireContext() {
		return owner.requireContext();
	}
}
