/*
 * A single class that implements the request handler, response handler and listener interfaces,
 * with bodies that do nothing or return null. It is final, so it serves as a ready-made no-op for
 * any of these roles rather than as a base to extend.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequestHandler;
import com.welderel.utils.download.DownloadResponseHandler;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.RequestPropertySet;
import com.welderel.utils.download.ResponseInputStream;
import com.welderel.utils.download.ResponsePropertySet;

import java.io.IOException;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * DownloadRequestHelper is an generic implementation of common interfaces that mostly do nothing
 */
public final class DownloadRequestHelper<R> implements DownloadRequestHandler, DownloadResponseHandler<R>, DownloadListener<R> {

	@Override
	public void initExtraRequestProperties(RequestPropertySet requestProperties) throws IOException {
	}

	@Override
	public AbstractHttpEntity createRequestEntity() throws IOException {
		// A null entity means there is no request body.
		return null;
	}

	@Override
	public void onCancel(DownloadTask<?> task) {
	}

	@Override
	public void onError(DownloadTask<?> task, Throwable error, int errorNumber) {
	}

	@Override
	public void onProgress(DownloadTask<?> task, int progress) {
	}

	@Override
	public void onValidResult(DownloadTask<?> task, R result) {
	}

	@Override
	public void onTaskDoneEitherWay(DownloadTask<?> task) {
	}

	@Override
	public String getUrl() {
		// Unlike DownloadRequestHandlerBase, this class holds no URL, so it reports null.
		return null;
	}

	@Override
	public R handleResponse(DownloadTask<?> task, ResponsePropertySet responseProperties, ResponseInputStream responseInputStream) throws IOException {
		// Every response yields null whatever its status or content, and the input stream is
		// neither read nor closed here.
		return null;
	}

}
