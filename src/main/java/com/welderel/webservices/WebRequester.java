/*
 * Runs one HTTP request with a DownloadTask and turns its callbacks into WebRequestListener calls.
 * The request body comes from the writer. The response bytes are decoded by the reader, which
 * reads the header first and then the body.
 */
package com.welderel.webservices;

import com.welderel.utils.DownloadTask;
import com.welderel.utils.NoOpDownloadListener;
import com.welderel.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class WebRequester {

	private static final String TAG = WebRequester.class.getSimpleName();

	public WebRequester() {
	}

	public void request(final String url, final ObjectWriter writer, final ObjectReader reader, final WebRequestListener listener) {

		// Cancellation is reported as -1 with "Canceled". HTTP errors pass their code on with
		// "HTTP Error".
		final DownloadTask task = new DownloadTask(url, new NoOpDownloadListener() {

			@Override
			public void onCancelled() {
				listener.onError(-1, "Canceled");
			}

			@Override
			public void onError(final int error) {
				listener.onError(error, "HTTP Error");
			}

			@Override
			public void onResult(final byte[] response) {
				WebRequester.this.onResponse(response, reader, listener);
			}

			@Override
			public byte[] getRequestBytes() {
				// A null writer sends no request bytes.
				return writer != null ? writer.getContent() : null;
			}
		}, null, null);
		task.executeDefault();
	}

	/**
	 * A null response calls neither listener method. The finally block closes both streams even
	 * after the early return on a bad header.
	 */
	public void onResponse(final byte[] response, final ObjectReader reader, final WebRequestListener listener) {
		ByteArrayInputStream in = null;
		DataInputStream inData = null;
		if (response != null) {
			try {
				in = new ByteArrayInputStream(response);
				inData = new DataInputStream(in);

				short errorCode = reader.readHeader(inData);

				// Any header other than 1 is passed on as the error code. For example, a header of
				// 5 gives onError(5, "Wrong response code").
				if (errorCode != 1) {
					listener.onError(errorCode, "Wrong response code");
					return;
				}

				final Object result = reader.readBody(inData);
				listener.onResponse(result);
			} catch (final Exception e) {
				listener.onError(-1, "Wrong stream format error=" + e.toString());
			} finally {
				IOUtils.closeStreams(in, inData);
			}
		}
	}
}
