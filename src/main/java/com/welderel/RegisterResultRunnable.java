/*
 * Holds a registration response from the listener's onSuccess until it is posted. It then passes
 * the response, with the listener's service, to PollingService.handleRegisterResponse.
 */
package com.welderel;

import com.galletix.request.prototype.LiResponse;
import com.welderel.polling.RegisterForPollingResponseV2;
import com.welderel.utils.http.ResponseData;

class RegisterResultRunnable implements Runnable {
	
	final RegisterResultListener listener;
	final ResponseData<LiResponse<RegisterForPollingResponseV2>> response;
	
	RegisterResultRunnable(RegisterResultListener listener, ResponseData<LiResponse<RegisterForPollingResponseV2>> response) {
		
		this.listener = listener;
		this.response = response;
	}
	
	@Override
	public void run() {

		PollingService.handleRegisterResponse(listener.service, response);
	}
}
