package com.welderel;

import com.galletix.request.PollingStatus;
import com.welderel.utils.http.ResponseData;

/**
 * Hands the response received in onResult to PollingService.handlePollResponse once posted.
 */
class SyncResultRunnable implements Runnable {
	
	final SyncResultListener listener;
	final ResponseData<PollingStatus> response;
	
	SyncResultRunnable(SyncResultListener listener, ResponseData<PollingStatus> response) {
		
		this.listener = listener;
		this.response = response;
	}
	
	@Override
	public void run() {

		PollingService.handlePollResponse(listener.service, response);
	}
}
