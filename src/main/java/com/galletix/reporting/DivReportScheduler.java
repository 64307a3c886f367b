package com.galletix.reporting;

/*package*/final class DivReportScheduler extends ReportingBuffer<ReportingEventRecord> {
	final ReportingManager manager;
	
	/*package*/DivReportScheduler(final ReportingManager manager, final WorkerState state, final ReportQueue queue) {
		// "[Div]" is the tag passed to the base class.
		super(manager, state, queue, "[Div]");
		this.manager = manager;
	}

	/**
	 * Each override passes through to manager.getStore(), which is looked up again on every call.
	 */
	@Override
	long getCount() {
		return manager.getStore().getDivRetryDelay();
	}

	@Override
	long getUsage(final long now) {
		return manager.getStore().getDivLastAttempt(now);
	}

	@Override
	boolean canStore(final long now, final long elapsed) {
		return manager.getStore().recordDivAttempt(now, elapsed);
	}

	@Override
	boolean trySend(final long now, final boolean force) {
		return manager.getStore().recordDivSuccess(ReportingManager.currentTimeMillis(), true);
	}

	@Override
	boolean removeSent(final long now) {
		return manager.getStore().setDivLastAttempt(now);
	}

	@Override
	long getRemaining(final long def) {
		return manager.getStore().getDivLastSuccessfulAttempt(def);
	}



}
