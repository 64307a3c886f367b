/*
 * Defers a successful poll response: PollTask creates one per onSuccess and posts it, and run
 * later forwards the stored response together with the task's service.
 */
package com.welderel;

import com.galletix.request.PollingStatus;
import com.welderel.utils.http.ResponseData;

/**
 * Hands the response received in onResult to PollingService.handlePollResponse once posted.
 */
class PollResultRunnable implements Runnable {
	
	final PollTask listener;
	final ResponseData<PollingStatus> response;
	
	PollResultRunnable(PollTask listener, ResponseData<PollingStatus> response) {
		
		this.listener = listener;
		this.response = response;
	}
	
	@Override
	public void run() {

		PollingService.handlePollResponse(listener.service, response);
	}
}
