/*
 * Clears the service's poll-scheduled flag, then asks the service to stop if it is idle.
 */
package com.welderel;

class StopPollingTask implements Runnable {
	final PollingService owner;
	StopPollingTask(PollingService owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.pollScheduled = false;
		owner.stopIfIdle();
	}
}
