/*
 * GET request handler that keeps the URL and optional initiator from the base class and sends no
 * request body.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.download.DownloadRequestInitiator;

import java.io.IOException;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * Implements DownloadRequestHandler for GET requests
 */
public class GetDownloadRequestHandler extends DownloadRequestHandlerBase {

	public GetDownloadRequestHandler(String url) {
		super(url);
	}

	public GetDownloadRequestHandler(String url, DownloadRequestInitiator requestInitiator) {
		super(url, requestInitiator);
	}

	@Override
	public AbstractHttpEntity createRequestEntity() throws IOException {
		// A null entity tells the caller there is no body to send.
		return null;
	}

}
