/*
 * Supplies the target URL and the request body entity, and adds custom headers to the outgoing
 * request; the constants name content types for that body.
 */
package com.welderel.utils.download;

import java.io.IOException;

import org.apache.http.entity.AbstractHttpEntity;

public interface DownloadRequestHandler extends DownloadRequestInitiator {

	public static final String CT_FORM_DATA = "multipart/form-data";
	public static final String CT_APPLICATION_OCTET_STREAM = "application/octet-stream";
	public static final String CT_X_FORM_URLENCODED = "application/x-www-form-urlencoded";

	String getUrl();

	AbstractHttpEntity	createRequestEntity() throws IOException;

	@Override
	void	initExtraRequestProperties(RequestPropertySet requestPropertySet) throws IOException;
}
