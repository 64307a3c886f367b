/*
 * Bundles the request handler, response handler and listener for one download, together with flags
 * that decide which HTTP status codes get handled. Any component passed as null is replaced by a
 * DownloadRequestHelper. At most one helper is created per request, and it is shared by every
 * empty slot. canHandleHttpStatusCode always accepts 200, accepts 304 only when its flag is set,
 * and accepts any code when the all-codes flag is set.
 */
package com.welderel.utils.download;

import java.net.HttpURLConnection;

import com.welderel.utils.download.impl.DownloadRequestHelper;

public final class DownloadRequest<R> {

	private final DownloadRequestHandler requestHandler;
	private final DownloadResponseHandler<R> responseHandler;
	private final DownloadListener<R> downloadListener;
	private boolean handleAllHttpStatusCodes;
	private boolean handleNotModifiedStatusCode;

	public DownloadRequest(DownloadRequestHandler requestHandler, DownloadResponseHandler<R> responseHandler, DownloadListener<R> downloadListener) {
		handleAllHttpStatusCodes = false;
		handleNotModifiedStatusCode = false;
		DownloadRequestHelper<R> helper = null;

		// The helper variable is carried through all three assignments, so if both the request
		// handler and the listener are null, one helper object fills both slots.
		this.requestHandler = (requestHandler == null ? (helper = helper(helper)) : requestHandler);
		this.responseHandler = (responseHandler == null ? (helper = helper(helper)) : responseHandler);
		this.downloadListener = (downloadListener == null ? (helper = helper(helper)) : downloadListener);
	}

	public DownloadRequest(DownloadResponseHandler<R> responseHandler, DownloadListener<R> downloadListener) {
		// Passing null makes the constructor fill the request handler with the helper.
		this(null, responseHandler, downloadListener);
	}

	private static <R> DownloadRequestHelper<R> helper(DownloadRequestHelper<R> helper) {
		return (helper == null ? new DownloadRequestHelper<R>() : helper);
	}

	public DownloadRequestHandler getRequestHandler() {
		return requestHandler;
	}

	public DownloadResponseHandler<R> getResponseHandler() {
		return responseHandler;
	}

	public DownloadListener<R> getDownloadListener() {
		return downloadListener;
	}

	public void setHandleAllHttpStatusCodes(boolean handleAllHttpStatusCodes) {
		this.handleAllHttpStatusCodes = handleAllHttpStatusCodes;
	}

	public void setHandleNotModifiedStatusCode(boolean handleNotModifiedStatusCode) {
		this.handleNotModifiedStatusCode = handleNotModifiedStatusCode;
	}

	/**
	 * For example, 404 passes only with handleAllHttpStatusCodes set, while 304 passes with either
	 * flag set.
	 */
	public boolean canHandleHttpStatusCode(int statusCode) {
		return ((statusCode == HttpURLConnection.HTTP_OK) || handleAllHttpStatusCodes || ((statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) && handleNotModifiedStatusCode));
	}
}
