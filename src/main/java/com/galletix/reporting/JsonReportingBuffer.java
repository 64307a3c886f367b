package com.galletix.reporting;

import com.welderel.DivisionRetryPrefs;

/**
 * Maps the buffer's retry hooks onto the JSON-event entries of the shared retry prefs.
 */
final class JsonReportingBuffer extends ReportingBuffer<JsonReportingEvent> {

	final ReportingManager owner4;

	JsonReportingBuffer(ReportingManager owner, WorkerState<JsonReportingEvent> s, ReportQueue<JsonReportingEvent> t) {
		super(owner, s, t, "[JDiv]");
		owner4 = owner;
	}

	@Override
	long getCount() {
		return owner4.getStore().getJdivRetryDelay();
	}

	@Override
	long getUsage(long b) {
		return owner4.getStore().getJdivLastAttempt(b);
	}

	@Override
	boolean canStore(long b, long delay) {
		DivisionRetryPrefs store = owner4.getStore();
		boolean value = store.recordJdivAttempt(b, delay);
		return value;
	}

	/**
	 * Both arguments are ignored. A success is recorded at the current time.
	 */
	@Override
	boolean trySend(long b, boolean incrementFailures) {
		DivisionRetryPrefs store = owner4.getStore();
		return store.recordJdivSuccess(ReportingManager.currentTimeMillis(), true);
	}

	@Override
	boolean removeSent(long timestamp) {
		DivisionRetryPrefs store = owner4.getStore();
		return store.setJdivLastAttempt(timestamp);
	}

	@Override
	long getRemaining(long b) {
		DivisionRetryPrefs store = owner4.getStore();
		return store.getJdivLastSuccessfulAttempt(b);
	}
}
