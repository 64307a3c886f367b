/*
 * Binds the shared reporting-buffer logic to the Div timing values kept in the manager's store.
 * Each override reads or writes one Div-specific value: the retry delay, the last attempt or the
 * last success.
 */
package com.galletix.reporting;

/*package*/final class DivReportScheduler extends ReportingBuffer<ReportingEventRecord> {
	final ReportingManager manager;
	
	/*package*/DivReportScheduler(final ReportingManager manager, final WorkerState state, final ReportQueue queue) {
		super(manager, state, queue, "[Div]");
		this.manager = manager;
	}

	@Override
	long getRetryDelay() {
		return manager.getStore().getDivRetryDelay();
	}

	@Override
	long getLastAttempt(final long defValue) {
		return manager.getStore().getDivLastAttempt(defValue);
	}

	@Override
	boolean recordAttempt(final long now, final long elapsed) {
		return manager.getStore().recordDivAttempt(now, elapsed);
	}

	@Override
	boolean recordSuccess(final long now, final boolean force) {
		// The now and force arguments are not used. The current clock time is stored with force
		// set to true.
		return manager.getStore().recordDivSuccess(ReportingManager.currentTimeMillis(), true);
	}

	@Override
	boolean setLastAttempt(final long now) {
		return manager.getStore().setDivLastAttempt(now);
	}

	@Override
	long getLastSuccessfulAttempt(final long defValue) {
		return manager.getStore().getDivLastSuccessfulAttempt(defValue);
	}



}
