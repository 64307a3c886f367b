/*
 * Posted by PushSyncAction after push data changed the store; running it only calls
 * notifyStatusChanged on the service.
 */
package com.welderel;

class RefreshRunnable implements Runnable {
	final PushSyncAction owner;
	final PollingService service;
	RefreshRunnable(PushSyncAction owner, PollingService service) {
		super();
		this.owner = owner;
		this.service = service;
	}
	@Override
	public void run() {
		service.notifyStatusChanged();
	}
}
