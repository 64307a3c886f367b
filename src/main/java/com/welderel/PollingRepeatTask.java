package com.welderel;

import android.os.Handler;

class PollingRepeatTask implements Runnable {
	final PollingService owner;
	PollingRepeatTask(PollingService owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.pollScheduled = false;
		if (owner.isIdle()) { 							// if we are no longer idle, return
			owner.releaseWakeLock();
			// Read once so a concurrent change of owner.handler cannot split the check from the
			// use.
			Handler handlerCopy = owner.handler;
			if (handlerCopy == null) {
				// Without a handler the poll runs at once on this thread.
				owner.pollRunnable.run();
			} else {
				// Set before posting. postDelayed returns false when the handler cannot take the
				// message, and the poll then runs here.
				owner.pollScheduled = true;
				if (!handlerCopy.postDelayed(owner.pollRunnable, 10000L)) { 	// do another poll after polling delay
					owner.pollRunnable.run(); // run, don't schedule
				}
			}
		}
	}
}
