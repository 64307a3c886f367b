/*
 * Adapts a stream reader to the response handler interface. It obtains the response body stream,
 * passes it to the reader together with the task and response properties, and closes the stream
 * afterwards. With no reader, it returns null without touching the stream.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.IOUtils;
import com.welderel.utils.download.DownloadResponseHandler;
import com.welderel.utils.download.DownloadResponseInputStreamReader;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.ResponseInputStream;
import com.welderel.utils.download.ResponsePropertySet;

import java.io.IOException;
import java.io.InputStream;

/**
 * Download response handler wrapping a DownloadResponseInputStreamReader
 */
public class InputStreamResponseHandler<R> implements DownloadResponseHandler<R> {

	private final DownloadResponseInputStreamReader<R> reader;

	/**
	 * @param reader response reader of type R
	 */
	public InputStreamResponseHandler(DownloadResponseInputStreamReader<R> reader) {
		this.reader = reader;
	}

	@Override
	public R handleResponse(DownloadTask<?> task, ResponsePropertySet responseProperties, ResponseInputStream responseInputStream) throws IOException {
		R result;

		if (reader == null) {
			result = null;
		} else {
			InputStream inputStream = responseInputStream.getInputStream();
			// A missing stream is accepted only for a 304 response, which has no body, and the
			// reader then receives null.
			if (inputStream == null && !responseProperties.isNotModified()) {
				throw new IOException("input stream expected");
			}

			// Closing in finally releases the body even when the reader throws, so readers do not
			// need to close it themselves.
			try {
				result = reader.readResponse(task, responseProperties, inputStream);
			} finally {
				// close the content stream
				IOUtils.closeStream(inputStream);
			}
		}

		return result;
	}
}
