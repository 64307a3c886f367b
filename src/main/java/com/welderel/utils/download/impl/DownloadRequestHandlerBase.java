/*
 * Common base for request handlers that stores the target URL and an optional initiator that fills
 * in extra request properties. Subclasses supply only the request body. The initiator may be
 * replaced after construction through setRequestInitiator, and a null initiator means no extra
 * properties.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.download.DownloadRequestHandler;
import com.welderel.utils.download.DownloadRequestInitiator;
import com.welderel.utils.download.RequestPropertySet;

import java.io.IOException;

/**
 * DownloadRequestHandlerBase is a generic base implementation of {@link DownloadRequestHandler}
 */
public abstract class DownloadRequestHandlerBase implements DownloadRequestHandler {

	private final String url;
	private DownloadRequestInitiator requestInitiator;

	public DownloadRequestHandlerBase(String url) {
		this(url, (DownloadRequestInitiator) null);
	}

	public DownloadRequestHandlerBase(String url, DownloadRequestInitiator requestInitiator) {
		// The URL is required, while the initiator may be null.
		if (url == null) {
			throw new IllegalArgumentException("null url not allowed");
		}

		this.url = url;
		this.requestInitiator = requestInitiator;
	}

	/**
	 * Allows setting the download requestInitiator after calling the constructor
	 * 
	 * @param requestInitiator to be used by this request
	 */
	public void setRequestInitiator(DownloadRequestInitiator requestInitiator) {
		this.requestInitiator = requestInitiator;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void initExtraRequestProperties(RequestPropertySet requestProperties) throws IOException {
		// The field is read once into a local, so the null check and the call use the same value
		// even if setRequestInitiator replaces it in between.
		DownloadRequestInitiator requestInitiator = this.requestInitiator;
		if (requestInitiator != null) {
			requestInitiator.initExtraRequestProperties(requestProperties);
		}
	}
}
