package com.galletix.reporting;

import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.json.networkobj.BaseJsonResponse;

/**
 * Routes network callbacks back to the manager. Every outcome untracks the request, and a second
 * untrack of the same request only returns false.
 */
final class DivRequestListener implements ResultListener<BaseJsonResponse> {

	final ReportingManager owner;

	DivRequestListener(ReportingManager owner) {
		this.owner = owner;
	}

	@Override
	public void onRequestStart(ResultFuture<?> j) {
		// Nothing to do until the request ends.
	}

	public void onCancelled(ResultFuture<?> j) {
		owner.untrackRequest(j);
	}

	@Override
	public void onSuccess(ResultFuture<?> j, BaseJsonResponse result) {
		owner.handleDirectResponse(j, result);
	}

	@Override
	public void onFailure(ResultFuture<?> j, Throwable t, int requestId) {
		owner.handleDirectFailure(j, t);
	}

	@Override
	public void onFinish(ResultFuture<?> j) {
		owner.finishRequest(j);
	}
}
