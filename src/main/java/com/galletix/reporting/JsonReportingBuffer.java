/*
 * Keeps the retry bookkeeping of the JSON event queue in DivisionRetryPrefs, through its
 * Jdiv-specific getters and setters. The shared buffer logic calls these to time retries and to
 * record attempts and successes, and it tags its log lines with [JDiv].
 */
package com.galletix.reporting;

import com.welderel.DivisionRetryPrefs;

final class JsonReportingBuffer extends ReportingBuffer<JsonReportingEvent> {

	final ReportingManager manager;

	JsonReportingBuffer(ReportingManager owner, WorkerState<JsonReportingEvent> buffer, ReportQueue<JsonReportingEvent> state) {
		super(owner, buffer, state, "[JDiv]");
		manager = owner;
	}

	@Override
	long getRetryDelay() {
		return manager.getStore().getJdivRetryDelay();
	}

	@Override
	long getLastAttempt(long defValue) {
		return manager.getStore().getJdivLastAttempt(defValue);
	}

	@Override
	boolean recordAttempt(long now, long delay) {
		DivisionRetryPrefs store = manager.getStore();
		return store.recordJdivAttempt(now, delay);
	}

	@Override
	boolean recordSuccess(long now, boolean incrementFailures) {
		DivisionRetryPrefs store = manager.getStore();
		return store.recordJdivSuccess(ReportingManager.currentTimeMillis(), true);
	}

	@Override
	boolean setLastAttempt(long now) {
		DivisionRetryPrefs store = manager.getStore();
		return store.setJdivLastAttempt(now);
	}

	@Override
	long getLastSuccessfulAttempt(long defValue) {
		DivisionRetryPrefs store = manager.getStore();
		return store.getJdivLastSuccessfulAttempt(defValue);
	}
}
