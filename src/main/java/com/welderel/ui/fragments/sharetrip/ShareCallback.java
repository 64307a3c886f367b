/*
 * Receives the outcome of one share request and turns it into UI feedback, posting each view or
 * toast step to the fragment's handler through small runnables. The fragment creates it in
 * sendShare, gives it the request so the progress dialog's cancel can stop it, and stores it as
 * the pending share. onFinish clears that field so another share can start.
 */
package com.welderel.ui.fragments.sharetrip;

import android.content.Context;
import android.content.SharedPreferences;

import com.galletix.schemas.itinerary.Tag;
import com.welderel.R;
import com.welderel.utils.DebugLog;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;

class ShareCallback implements ResultListener<Tag> {
    final ShareTripFragment fragment;
    /**
     * Set by sendShare right after the task is created; until then it is null and cancel does
     * nothing.
     */
    private RequestTask<?> request;

    public ShareCallback(ShareTripFragment fragment) {
        this.fragment = fragment;
    }

    public void cancel() {
        final RequestTask<?> request = this.request;
        if (request != null) {
            request.cancel(true);
        }
    }

    public void setRequest(RequestTask<?> request) {
        this.request = request;
    }

    @Override
    public void onRequestStart(ResultFuture<?> future) {
    }

    @Override
    public void onFinish(ResultFuture<?> future) {
        // Re-enables the tablet send button and clears the pending-share guard that sendShare
        // checks.
        fragment.postOnUi(new EnableSendRunnable(this));
        fragment.pendingShare = null;
    }

    @Override
    public void onFailure(ResultFuture<?> future, final Throwable cause, final int statusCode) {
        // Falls back to the status code when the cause has no message; for example, a null message
        // with status 500 puts "500" into the could-not-share text.
        String errorMsg = cause.getMessage();
        if (errorMsg == null) errorMsg = String.valueOf(statusCode);

        final String message = fragment.getString(R.string.share_trip_could_not_share, errorMsg);
        fragment.postOnUi(new ErrorToastRunnable(this, message));
    }


    @Override
    public void onSuccess(ResultFuture<?> future, Tag data) {
        // The response tag's value is a result code: "0" means success, while any other number, a
        // non-numeric value or a missing tag counts as failure.
        final String errorCode = data == null ? null : data.getValue();
        boolean success = false;
        if (errorCode != null) {
            try {
                success = Integer.parseInt(errorCode) == 0;
            } catch (NumberFormatException e) {
                // do nothing
            }
        }

        String message;
        if (success) {
            switch (fragment.shareMode) {
                case TRIP:
                    message = fragment.getString(R.string.share_trip_shared_trip_success);
                    break;
                case FLIGHT_ALERT:
                case ITEM:
                    message = fragment.getString(R.string.share_trip_shared_item_success);
                    break;
                default:
                    message = "";
            }
        } else if (errorCode != null && errorCode.equals("73878")) {
            message = fragment.getString(R.string.share_trip_could_not_share, errorCode);
            DebugLog.logDebug(fragment.getLogTag(), "Error sharing trip: error - " + errorCode);
        } else {
            message = fragment.getString(R.string.share_trip_could_not_send_all_recipients);
            DebugLog.logDebug(fragment.getLogTag(), "Error sharing trip: error - result is null");
        }

        // The flag is inverted because ResultToastRunnable treats it as an error flag, so failures
        // get a long toast and successes a short one.
        fragment.postOnUi(new ResultToastRunnable(this, message, !success));
        if (success) {
            // Only shares to other people record that the user has shared before; self-sends leave
            // the preference untouched.
            if (!fragment.sendToSelf) {
                SharedPreferences settings = fragment.getActivity().getSharedPreferences(fragment.getString(R.string.metadata_sharetrip_file),
                        Context.MODE_PRIVATE);
                settings
                        .edit()
                        .putBoolean(
                                fragment.getString(R.string.metadata_sharetrip_shared_trip_before_key),
                                true).commit();
            }
            fragment.postOnUi(new DismissRunnable(this));
        }
    }
}
