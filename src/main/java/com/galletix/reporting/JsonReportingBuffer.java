package com.galletix.reporting;

import com.welderel.DivisionRetryPrefs;

/**
 * Maps the buffer's retry hooks onto the JSON-event entries of the shared retry prefs.
 */
final class JsonReportingBuffer extends ReportingBuffer<JsonReportingEvent> {

	final ReportingManager manager;

	JsonReportingBuffer(ReportingManager owner, WorkerState<JsonReportingEvent> s, ReportQueue<JsonReportingEvent> t) {
		super(owner, s, t, "[JDiv]");
		manager = owner;
	}

	@Override
	long getCount() {
		return manager.getStore().getJdivRetryDelay();
	}

	@Override
	long getUsage(long b) {
		return manager.getStore().getJdivLastAttempt(b);
	}

	@Override
	boolean canStore(long b, long delay) {
		DivisionRetryPrefs store = manager.getStore();
		return store.recordJdivAttempt(b, delay);
	}

	/**
	 * Both arguments are ignored. A success is recorded at the current time.
	 */
	@Override
	boolean trySend(long b, boolean incrementFailures) {
		DivisionRetryPrefs store = manager.getStore();
		return store.recordJdivSuccess(ReportingManager.currentTimeMillis(), true);
	}

	@Override
	boolean removeSent(long timestamp) {
		DivisionRetryPrefs store = manager.getStore();
		return store.setJdivLastAttempt(timestamp);
	}

	@Override
	long getRemaining(long b) {
		DivisionRetryPrefs store = manager.getStore();
		return store.getJdivLastSuccessfulAttempt(b);
	}
}
