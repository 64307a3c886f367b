/*
 * Calls the service's onRegisterDone when posted after a registration request finishes.
 */
package com.welderel;

class RegisterDoneRunnable implements Runnable {
	
	final RegisterResultListener listener;
	
	RegisterDoneRunnable(RegisterResultListener listener) {
		
		this.listener = listener;
	}
	
	@Override
	public void run() {

		listener.service.onRegisterDone();
	}
}
