/*
 * Bridges the registration request's callbacks to the service. Finish, success and failure each
 * wrap their arguments in a small runnable and post it through PollingService.postRunnable, where
 * the matching service handler runs.
 */
package com.welderel;

import com.galletix.request.prototype.LiResponse;
import com.welderel.polling.RegisterForPollingResponseV2;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http.ResponseData;

/**
 * Handles each registration callback by posting a runnable to the service instead of acting inside
 * the callback. onRequestStart is ignored.
 */
public final class RegisterResultListener implements ResultListener<ResponseData<LiResponse<RegisterForPollingResponseV2>>> {

	/**
	 * Service that each posted runnable reads to reach its handler.
	 */
	final PollingService service;
	
	protected RegisterResultListener(PollingService service) {
		
		this.service = service;
	}

	@Override
	public void onFinish(ResultFuture<?> source) {

		PollingService.postRunnable(service, new RegisterDoneRunnable(this));

	}

	@Override
	public void onSuccess(ResultFuture<?> source, ResponseData<LiResponse<RegisterForPollingResponseV2>> result) {

		PollingService.postRunnable(service, new RegisterResultRunnable(this, result));

	}

	@Override
	public void onFailure(ResultFuture<?> source, Throwable error, int retryAfter) {

		PollingService.postRunnable(service, new RegisterErrorRunnable(this, error, retryAfter));

	}
	
	@Override
	public void onRequestStart(ResultFuture<?> source) {}
}
