/*
 * Adds an If-Modified-Since header built from a stored date, so the server can answer 304 when
 * nothing has changed since then. The date is given at construction. If it is null, no header is
 * added and the request is unconditional.
 */
package com.welderel.utils.download.impl;

import com.galletix.utils.DateUtils;
import com.welderel.utils.download.DownloadRequestInitiator;
import com.welderel.utils.download.RequestPropertySet;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Implements {@link DownloadRequestInitiator} to request updates since lastModified
 */
public class IfModifiedDownloadRequestInitiator implements DownloadRequestInitiator {

	private static final String IF_MODIFIED_HEADR_NAME = "If-Modified-Since";

	private final Date modified;

	/**
	 * @param modified last modified date
	 */
	public IfModifiedDownloadRequestInitiator(Date modified) {
		this.modified = modified;
	}

	@Override
	public void initExtraRequestProperties(RequestPropertySet requestProperties) throws IOException {
		addIfModifiedHeader(modified, requestProperties);
	}

	/**
	 * @param modified last modified date
	 * @return a request ready date header
	 */
	private static Header createIfModifiedHeader(Date modified) {
		// The pattern ends with a space, and the literal GMT is appended after formatting, giving
		// weekday, day, month, year and time followed by GMT. A new formatter is fetched on every
		// call.
		SimpleDateFormat dateFormatGMT = DateUtils.getNeutralSimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ");
		String dateLastModified = dateFormatGMT.format(modified) + "GMT";
		return new BasicHeader(IF_MODIFIED_HEADR_NAME, dateLastModified);
	}

	private static void addIfModifiedHeader(Date modified, RequestPropertySet requestProperties) throws IOException {
		if (modified != null) {
			Header authHeader = createIfModifiedHeader(modified);

			requestProperties.addHeader(authHeader);
		}
	}
}
