/*
 * Runs one reverse geo-coding lookup. It builds the request, wraps it in a Download.Task and sends
 * the download events to a ReverseGeoCodingListener. An inner listener translates cancel, error
 * and success into that listener's callbacks.
 */
package com.galletix.request;

import android.content.Context;

import com.galletix.request.prototype.LiResponse;
import com.welderel.geocoding.ReverseGeoCodingListener;
import com.welderel.geocoding.ReverseGeoCodingResponse;
import com.welderel.utils.Download;
import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequest;
import com.welderel.utils.download.DownloadTask;

public class ReverseGeoCodingRequester {

    /**
     * Holds the listener for the latest lookup. Each call to getCities replaces it.
     */
    private ReverseGeoCodingTaskListener task;

	public void getCities(Context ctx, double latitude, double longitude, int maxResults, ReverseGeoCodingListener localListener) {
		// true makes the builder take its credentials from settings.
		ReverseGeoCodingRequestBuilder builder = new ReverseGeoCodingRequestBuilder(ctx, true);
		builder.setLatitude(latitude);
		builder.setLongitude(longitude);
		builder.setMaxResults(maxResults);

		ReverseGeoCodingTaskListener downlodListener = new ReverseGeoCodingTaskListener();
		DownloadRequest<LiResponse<ReverseGeoCodingResponse>> request = builder.createRequest(downlodListener);
		Download.Task<LiResponse<ReverseGeoCodingResponse>> downloadTask = new Download.Task<LiResponse<ReverseGeoCodingResponse>>(request);
		// The task is attached after the request is built, because the listener has to exist
		// before createRequest and the task needs that request.
		downlodListener.setTask(downloadTask);
		downlodListener.setLocalListener(localListener);
		this.task = downlodListener;

		try {
			downloadTask.execute();
		} catch (Exception e) {
			this.task = null;
			localListener.onFail();
		}
	}

	// Forwards the download events to the geo-coding listener.
	private class ReverseGeoCodingTaskListener implements
			DownloadListener<LiResponse<ReverseGeoCodingResponse>> {
		private ReverseGeoCodingListener localListener;
		private Download.Task<?> task;

		public void setLocalListener(ReverseGeoCodingListener listener) {
			this.localListener = listener;
		}

		@Override
		public void onCancel(DownloadTask<?> task) {
			localListener.onFail();
		}

		@Override
		public void onError(DownloadTask<?> task, Throwable t, int responseCode) {
			// When the throwable has no message, the response code is sent as text instead. For
			// example, 500 becomes "500".
			String msg = t.getMessage();
			if (msg == null) {
				msg = String.valueOf(responseCode);
			}

			localListener.onErrorMessage(msg);
		}

		@Override
		public void onProgress(DownloadTask<?> task, int progress) {
		}

		@Override
		public void onValidResult(DownloadTask<?> task,
				LiResponse<ReverseGeoCodingResponse> result) {
			localListener.onValidResult(result);
		}

		@Override
		public void onTaskDoneEitherWay(DownloadTask<?> task) {
		}

		public void setTask(Download.Task<?> task) {
			this.task = task;
		}

		public void cancelTask() {
			if (this.task != null) {
				// Passing true lets the running download be interrupted.
				this.task.cancel(true);
			}
		}
	}

	
}
