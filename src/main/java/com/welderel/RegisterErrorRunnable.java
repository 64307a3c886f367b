/*
 * Carries a registration failure and its retryAfter value from the listener callback to
 * PollingService.onRegisterFailure when posted.
 */
package com.welderel;

class RegisterErrorRunnable implements Runnable {
	
	final RegisterResultListener listener;
	final Throwable error;
	final int retryAfter;
	
	RegisterErrorRunnable(RegisterResultListener listener, Throwable error, int retryAfter) {
		
		this.listener = listener;
		this.error = error;
		this.retryAfter = retryAfter;
	}
	
	@Override
	public void run() {

		PollingService.onRegisterFailure(listener.service, error, retryAfter);
	}
}
