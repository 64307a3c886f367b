/*
 * Poll callbacks go to the service in three runnables: onFinish posts SyncDoneRunnable, onSuccess
 * posts PollResultRunnable, and onFailure posts PollErrorRunnable, each through
 * PollingService.postRunnable.
 */
package com.welderel;

import com.galletix.request.PollingStatus;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http.ResponseData;

/**
 * Handles each poll callback by posting a runnable to the service instead of acting inside the
 * callback. onRequestStart is ignored.
 */
public final class PollTask implements ResultListener<ResponseData<PollingStatus>> {

	/**
	 * The three runnables read this through their listener field to reach the service that handles
	 * the result.
	 */
	final PollingService service;
	
	protected PollTask(PollingService service) {
		
		this.service = service;
	}

	@Override
	public void onFinish(ResultFuture<?> source) {

		PollingService.postRunnable(service, new SyncDoneRunnable(this));
	}

	@Override
	public void onSuccess(ResultFuture<?> source, ResponseData<PollingStatus> result) {

		PollingService.postRunnable(service, new PollResultRunnable(this, result));
	}

	@Override
	public void onFailure(ResultFuture<?> source, Throwable error, int retryAfter) {

		PollingService.postRunnable(service, new PollErrorRunnable(this, error, retryAfter));
	}
	
	@Override
	public void onRequestStart(ResultFuture<?> source) {}
}
