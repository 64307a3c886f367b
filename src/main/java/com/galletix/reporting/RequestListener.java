/*
 * Forwards each call callback to its ReportRequest. Success goes to processResult; failure, finish
 * and cancellation free the call slot through the owner.
 */
package com.galletix.reporting;

import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;

class RequestListener implements ResultListener {
	final ReportRequest owner;

	RequestListener(final ReportRequest owner) {
		this.owner = owner;
	}

	@Override
	public void onRequestStart(final ResultFuture call) {
		// Nothing to do until the call ends.
	}

	public void onCancelled(final ResultFuture call) {
		owner.clearCurrent(call);
	}

	@Override
	public void onSuccess(final ResultFuture call, final Object object) {
		owner.processResult(call, object);
	}

	@Override
	public void onFailure(final ResultFuture call, final Throwable err, final int failureCount) {
		owner.onCallFailed(call, err);
	}

	@Override
	public void onFinish(final ResultFuture call) {
		owner.onCallDone(call);
	}
}
