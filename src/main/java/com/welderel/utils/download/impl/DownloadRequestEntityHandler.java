/*
 * Request handler whose body is a fixed HTTP entity, either supplied directly or built from a byte
 * array with an optional content type and encoding.
 */
package com.welderel.utils.download.impl;

import java.io.IOException;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Base class for simple download request handler that provides one entity.
 */
public class DownloadRequestEntityHandler extends DownloadRequestHandlerBase {

	private final AbstractHttpEntity entity;

	public DownloadRequestEntityHandler(String url, byte[] data) {
		// Without an explicit type, the bytes are labelled application/octet-stream and no content
		// encoding is set.
		this(url, createByteArrayEntity(data, "application/octet-stream", null));

	}

	public DownloadRequestEntityHandler(String url, byte[] data, String contentType, String contentEncoding) {
		this(url, createByteArrayEntity(data, contentType, contentEncoding));
	}

	public DownloadRequestEntityHandler(String url, AbstractHttpEntity entity) {
		super(url);
		this.entity = entity;
	}

	private static AbstractHttpEntity createByteArrayEntity(byte[] data, String contentType, String contentEncoding) {
		ByteArrayEntity entity = new ByteArrayEntity(data);
		// A null type or encoding leaves that entity attribute unset.
		if (contentEncoding != null) {
			entity.setContentEncoding(contentEncoding);
		}
		if (contentType != null) {
			entity.setContentType(contentType);
		}
		return entity;
	}

	@Override
	public AbstractHttpEntity createRequestEntity() throws IOException {
		// Returns the same instance on every call, so whether it can be sent twice depends on the
		// entity itself.
		return entity;
	}
}
