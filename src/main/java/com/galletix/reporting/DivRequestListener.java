/*
 * Routes the callbacks of a direct request back to the ReportingManager so the request leaves its
 * tracker: cancel and finish untrack it, while success and failure pass on the result or error for
 * handling and logging.
 */
package com.galletix.reporting;

import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.json.networkobj.BaseJsonResponse;

final class DivRequestListener implements ResultListener<BaseJsonResponse> {

	final ReportingManager owner;

	DivRequestListener(ReportingManager owner) {
		this.owner = owner;
	}

	@Override
	public void onRequestStart(ResultFuture<?> request) {
		// Nothing to do until the request ends.
	}

	/**
	 * Cancellation only frees the tracker slot, with nothing logged.
	 */
	public void onCancelled(ResultFuture<?> request) {
		owner.untrackRequest(request);
	}

	@Override
	public void onSuccess(ResultFuture<?> request, BaseJsonResponse result) {
		owner.handleDirectResponse(request, result);
	}

	@Override
	public void onFailure(ResultFuture<?> request, Throwable t, int requestId) {
		owner.handleDirectFailure(request, t);
	}

	@Override
	public void onFinish(ResultFuture<?> request) {
		owner.finishRequest(request);
	}
}
