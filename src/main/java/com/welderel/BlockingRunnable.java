/*
 * Wraps a Runnable so that, once it finishes or throws, the shared one-element doneFlag array is
 * set to TRUE and every thread waiting on that array is woken.
 */
package com.welderel;

class BlockingRunnable implements Runnable {
	final PollingService owner;
	final Runnable task;
	final Boolean[] doneFlag;

	BlockingRunnable(PollingService owner, Runnable task, Boolean[] doneFlag) {
		super();
		this.owner = owner;
		this.task = task;
		this.doneFlag = doneFlag;
	}
	@Override
	public void run() {
		try {
			task.run();
		} finally {
			synchronized (doneFlag) {
				doneFlag[0] = Boolean.TRUE;
				doneFlag.notifyAll();
			}
		}							
	}
}
