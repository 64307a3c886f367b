/*
 * Follows one share request: setRunner stores its RequestTask so that cancel can stop it, and both
 * result callbacks dismiss the progress dialog and show a toast on the UI thread. onFinish clears
 * the activity's currentTask.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Tag;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;

/**
 * Receives the share result of ShareTripActivity. The server's tag value 0 means the trip was
 * shared; the screen then closes.
 */
class ShareRequestListener implements ResultListener<Tag> {
	final ShareTripActivity activity;
	/**
	 * Null until setRunner is called; until then, cancel does nothing.
	 */
	private RequestTask<?> runner;

	ShareRequestListener(ShareTripActivity activity) {
		this.activity = activity;
	}

	void setRunner(RequestTask<?> runner) {
		this.runner = runner;
	}

	void cancel() {
		// Read into a local so that the null check and the cancel call see the same task.
		final RequestTask<?> runner = this.runner;
		if (runner != null) {
			runner.cancel(true);
		}
	}

	@Override
	public void onRequestStart(ResultFuture<?> future) {
	}

	@Override
	public void onSuccess(ResultFuture<?> future, Tag data) {
		// A null tag or any value other than "0", for example "1", counts as failure: the failure
		// text is shown and the screen stays open.
		final boolean success = data != null && "0".equals(data.getValue());
		showResult(activity.getString(success ? R.string.share_trip_shared_trip_success
				: R.string.activity_shareTrip_shareResult_failure), success);
	}

	@Override
	public void onFailure(ResultFuture<?> future, Throwable error, int status) {
		showResult(activity.getString(R.string.activity_shareTrip_shareResult_failure), false);
	}

	@Override
	public void onFinish(ResultFuture<?> future) {
		// With currentTask cleared, a later cancel of the dialog has no finished request left to
		// cancel.
		activity.currentTask = null;
	}

	private void showResult(final String message, final boolean finish) {
		// Posted with runOnUiThread so that the dialog, toast and finish calls run on the UI
		// thread, whatever thread delivers the callback.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissProgress();
				ShareTripActivity.showToast(activity, message, true);
				if (finish) {
					activity.finish();
				}
			}
		});
	}
}
