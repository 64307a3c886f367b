/*
 * Forwards the URL and request body to another handler, and adds the shared default initiator's
 * headers before the wrapped handler's own. It is the request side of the requests built by
 * DownloadHelper.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.download.DownloadRequestHandler;
import com.welderel.utils.download.RequestPropertySet;

import java.io.IOException;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * <code>DefaultDownloadRequestHandler</code> Wraps another DownloadRequestHandler and add default functionality
 */
public class DefaultDownloadRequestHandler implements DownloadRequestHandler {

	private final DownloadRequestHandler wrappedHandler;

	/**
	 * <code>DefaultDownloadRequestHandler</code> Instantiate the default download request handler, to support gzip and any common additional functionality
	 */
	public DefaultDownloadRequestHandler(DownloadRequestHandler wrappedHandler) {
		// Rejecting null here lets every later delegation assume a target exists.
		if (wrappedHandler == null) {
			throw new IllegalArgumentException("null wrappedHandler not allowed");
		}

		this.wrappedHandler = wrappedHandler;
	}

	@Override
	public AbstractHttpEntity createRequestEntity() throws IOException {
		return wrappedHandler.createRequestEntity();
	}

	@Override
	public String getUrl() {
		return wrappedHandler.getUrl();
	}

	@Override
	public void initExtraRequestProperties(RequestPropertySet requestProperties) throws IOException {
		// Defaults run first, so the Accept-Encoding header is already present when the wrapped
		// handler's initiator runs.
		DefaultDownloadRequestInitiator.getInstance().initExtraRequestProperties(requestProperties);
		wrappedHandler.initExtraRequestProperties(requestProperties);
	}
}
