/*
 * Posted when polling finishes; calls onPollDone on the PollTask's service.
 */
package com.welderel;

class SyncDoneRunnable implements Runnable {
	
	final PollTask listener;
	
	SyncDoneRunnable(PollTask listener) {
		
		this.listener = listener;
	}
	
	@Override
	public void run() {

		listener.service.onPollDone();
	}
}
