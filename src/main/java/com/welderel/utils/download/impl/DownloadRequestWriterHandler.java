/*
 * Request handler whose body is streamed by a DownloadRequestWriter when the request is sent,
 * rather than built in memory. The handler is itself the ContentProducer. Each createRequestEntity
 * call wraps it in a new EntityTemplate that takes its content encoding and type from the writer.
 * Writing that entity calls back into writeTo, which hands the output stream to the writer.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.download.DownloadRequestWriter;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;

/**
 * Base class for "writer" download request handler.
 */
public class DownloadRequestWriterHandler extends DownloadRequestHandlerBase implements ContentProducer {

	private final DownloadRequestWriter requestWriter;
	/**
	 * This is the caller's promise that writeEntity can be called more than once, and isRepeatable
	 * reports it unchanged.
	 */
	private final boolean isRepeatable;

	/**
	 *
	 * @param url the URL
	 * @param requestWriter the writer for the download request entity
	 * @param isRepeatable indicates whether this entity writer can be repeated
	 */
	public DownloadRequestWriterHandler(String url, DownloadRequestWriter requestWriter, boolean isRepeatable) {
		super(url);
		if (requestWriter == null) {
			throw new IllegalArgumentException("null requestWriter not allowed");
		}

		this.requestWriter = requestWriter;
		this.isRepeatable = isRepeatable;
	}

	@Override
	public AbstractHttpEntity createRequestEntity() throws IOException {
		EntityTemplate entity = new EntityTemplate(this) {

			// A per-entity flag, set once the content has been written or consumed.
			private boolean consumed = false;

			@Override
			public boolean isRepeatable() {
				return isRepeatable;
			}

			@Override
			public boolean isStreaming() {
				// A non-repeatable entity counts as streaming only until it has been written or
				// consumed, while a repeatable one always counts as streaming.
				return isRepeatable || !consumed;
			}

			@Override
			public void consumeContent() throws IOException {
				super.consumeContent();
				consumed = true;
			}

			@Override
			public void writeTo(OutputStream outstream) throws IOException {
				super.writeTo(outstream);
				consumed = true;
			}
		};
		// A null encoding or type from the writer leaves that header unset on the entity.
		String contentEncoding = this.requestWriter.getContentEncoding();
		if (contentEncoding != null) {
			entity.setContentEncoding(contentEncoding);
		}
		String contentType = this.requestWriter.getContentType();
		if (contentType != null) {
			entity.setContentType(contentType);
		}
		return entity;
	}

	@Override
	public void writeTo(OutputStream output) throws IOException {
		this.requestWriter.writeEntity(output);
	}

}
