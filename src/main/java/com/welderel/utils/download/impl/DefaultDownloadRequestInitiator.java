/*
 * A single shared instance that asks the server for gzip-compressed responses by adding an
 * Accept-Encoding header to a request's properties. The private constructor makes getInstance the
 * only way to obtain it.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.download.DownloadRequestInitiator;
import com.welderel.utils.download.RequestPropertySet;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Put at the top of the initiators, it always provide the gzip support feature
 */
public class DefaultDownloadRequestInitiator implements DownloadRequestInitiator {

	/**
	 * One immutable header object is reused for every request.
	 */
	private static final Header headerAcceptEncoding = new BasicHeader("Accept-Encoding", "gzip");
	private static final DefaultDownloadRequestInitiator INSTANCE = new DefaultDownloadRequestInitiator();

	public static DefaultDownloadRequestInitiator getInstance() {
		return INSTANCE;
	}

	private DefaultDownloadRequestInitiator() {
	}

	@Override
	public void initExtraRequestProperties(RequestPropertySet requestProperties) throws IOException {
		// It adds the header only when no Accept-Encoding header exists, so an encoding set
		// earlier is kept and repeated calls do not duplicate it.
		if (!requestProperties.containsHeader(headerAcceptEncoding.getName())) {
			requestProperties.addHeader(headerAcceptEncoding);
		}
	}
}
