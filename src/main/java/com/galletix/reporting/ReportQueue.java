/*
 * Holds records waiting to be sent, a weak reference to the call in flight, and a pause flag.
 * isHalted reports the same flag as isPaused.
 */
package com.galletix.reporting;

import com.welderel.utils.http2.ResultFuture;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

final class ReportQueue<T extends Reportable> {
	final LinkedList<T> records = new LinkedList<T>();
	volatile WeakReference<ResultFuture<?>> runningCall;
	volatile boolean paused = false;

	public ReportQueue() {

	}

	public void setPaused(final boolean paused) {
		this.paused = paused;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isHalted() {
		return this.paused;
	}

	final ResultFuture<?> getCurrentCall() {
		final WeakReference<ResultFuture<?>> ref = runningCall;
		// When the weak reference has been cleared, this returns null, so a collected call counts
		// as no call in flight.
		return ref == null ? null : ref.get();
	}

}
