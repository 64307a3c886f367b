package com.welderel;

import com.galletix.request.PollingStatus;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http.ResponseData;

/**
 * Handles each poll callback by posting a runnable to the service instead of acting inside the
 * callback. onStarted is ignored.
 */
public final class SyncResultListener implements ResultListener<ResponseData<PollingStatus>> {

	final PollingService service;
	
	protected SyncResultListener(PollingService service) {
		
		this.service = service;
	}

	@Override
	public void onDone(ResultFuture<?> source) {

		PollingService.postRunnable(service, new SyncDoneRunnable(this));
	}

	@Override
	public void onResult(ResultFuture<?> source, ResponseData<PollingStatus> result) {

		PollingService.postRunnable(service, new SyncResultRunnable(this, result));
	}

	@Override
	public void onError(ResultFuture<?> source, Throwable error, int retryAfter) {

		PollingService.postRunnable(service, new SyncErrorRunnable(this, error, retryAfter));
	}
	
	@Override
	public void onStarted(ResultFuture<?> source) {}
}
