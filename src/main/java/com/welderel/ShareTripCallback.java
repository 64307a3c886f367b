/*
 * Turns the outcome of a share request into UI work posted through activity.postToUi. A result
 * succeeds only when its tag value parses as the integer 0; success shows a message chosen by
 * share mode, records in shared preferences that the user has shared before unless sending to
 * self, and queues ShareCompleteRunnable. Failed results and request errors show an error toast.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Tag;
import com.welderel.utils.DebugLog;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;

/*
* callback when a trip has been shared, positive or negative, to fade the progress
* and show a message to the user
* */
class ShareTripCallback implements ResultListener<Tag>
{
	/**
	 * Set by the creator so that cancel can stop the running request; until then cancel does
	 * nothing.
	 */
	private RequestTask<?> pendingTask;
	final NewShareTripActivity activity;

	public ShareTripCallback(final NewShareTripActivity _activity)
	{
		activity = _activity;
	}

	public void cancel()
	{
		if ( pendingTask != null)
		{
			pendingTask.cancel(true);
		}
	}

	public void setPendingTask(final RequestTask<?> _pendingTask)
	{
		pendingTask = _pendingTask;
	}

	/*
	* 	fired when the task has ended, re-enables sending and clears the pending share
	* */
	@Override
	public void onFinish(final ResultFuture<?> task)
	{
		activity.postToUi(new EnableSendRunnable(this));

		activity.pendingShare = null;
	}

	@Override
	public void onSuccess( final ResultFuture<?> task, final Tag result)
	{
		String shareTripErrorCode = null;
		if (result != null)
			shareTripErrorCode = result.getValue();

		boolean success = false;
		try {
			if (shareTripErrorCode != null){
				// For example "0" succeeds, "12" fails, and "abc" throws NumberFormatException,
				// which is swallowed and leaves a failure.
				success = Integer.parseInt(shareTripErrorCode) == 0;
			}
		} catch (NumberFormatException e) {
		}

		String message = null;
		if (success){
			switch (activity.shareMode)
			{
				case TRIP:
					message = activity.getString(R.string.share_trip_shared_trip_success);
					break;
				case FLIGHT_ALERT:
				case ITEM:
					message = activity.getString(R.string.share_trip_shared_item_success);
					break;
				default:
					message = "";
					break;
			}
		}
		else
		{
			// Only code 73878 is shown with its number; a null result, a non-numeric value and
			// every other code get the generic recipients message.
			if ((shareTripErrorCode != null) && (shareTripErrorCode.equals("73878")))
			{				
				message = activity.getString(R.string.share_trip_could_not_share, shareTripErrorCode);
				DebugLog.logDebug(activity.TAG, "Error sharing trip: error - " + shareTripErrorCode);
			}
			else
			{
				message = activity.getString(R.string.share_trip_could_not_send_all_recipients);
				DebugLog.logDebug(activity.TAG, "Error sharing trip: error - result is null");
			}
		}
		// Queued ahead of ShareCompleteRunnable; the flag handed on is true when the share failed.
		activity.postToUi(new ShowShareResultRunnable(this, message, !success));

		if (success)
		{
			if ( ! activity.sendToSelf)
			{
				// commit writes the preference synchronously on the calling thread.
				activity.getActivity().getSharedPreferences(activity.getString(R.string.metadata_sharetrip_file), 0).edit().putBoolean(activity.getString(R.string.metadata_sharetrip_shared_trip_before_key), true).commit();
			}
			activity.postToUi(new ShareCompleteRunnable(this));
		}
	}

	@Override
	public void onFailure( final ResultFuture<?> task, final Throwable th, final int code)
	{
		String errorMsg = th.getMessage();
		// Uses the numeric code when the throwable has no message.
		if (errorMsg == null) errorMsg = String.valueOf(code);

		activity.postToUi(new ShowShareErrorRunnable(this, activity.getString(R.string.share_trip_could_not_share, errorMsg)));
	}

	@Override
	public void onRequestStart( final ResultFuture<?> task)
	{
	}
}
