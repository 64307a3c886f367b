/*
 * When run, reports a poll failure's error and retry delay to the polling service of the given
 * task.
 */
package com.welderel;

class PollErrorRunnable implements Runnable {
	
	final PollTask listener;
	final Throwable error;
	final int retryAfter;
	
	PollErrorRunnable(PollTask listener, Throwable error, int retryAfter) {
		
		this.listener = listener;
		this.error = error;
		this.retryAfter = retryAfter;
	}
	
	@Override
	public void run() {

		// The task's service field is read only here, at run time.
		PollingService.onPollFailure(listener.service, error, retryAfter);
	}
}
