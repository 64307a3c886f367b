/*
 * Shared worker bookkeeping: buffered records, the current worker thread, its cancelled and
 * started flags, and the bit set of pending work.
 */
package com.galletix.reporting;

import java.util.LinkedList;

final class WorkerState<T extends Reportable> {
	final LinkedList<T> records = new LinkedList<T>();
	volatile ReportWorker<T> worker = null;
	volatile boolean cancelled = false;
	volatile boolean started = false;
	volatile int pendingFlags = 0;

	public WorkerState() {
	}
}
