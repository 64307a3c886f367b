/*
 * Deferred call that passes the stub's service and the weak callback reference to
 * PollingService.notifyCallbackRef when run.
 */
package com.welderel;

import java.lang.ref.WeakReference;

class NotifyCallbackRunnable implements Runnable {
	
	final PollingService$Stub stub;
	final WeakReference reference;
	
	NotifyCallbackRunnable(PollingService$Stub stub, WeakReference reference){
		
		this.stub = stub;
		this.reference = reference;
	}
	
	@Override
	public void run() {

		PollingService.notifyCallbackRef(stub.service, reference);
	}
}
