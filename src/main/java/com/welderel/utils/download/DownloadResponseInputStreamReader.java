/*
 * Parses a typed result from a response's raw byte stream, with its headers and status at hand.
 */
package com.welderel.utils.download;

import java.io.IOException;
import java.io.InputStream;

public interface DownloadResponseInputStreamReader<R> {

	R	readResponse(DownloadTask<?> downloadTask, ResponsePropertySet properties, InputStream inputStream) throws IOException;
	
}
