/*
 * Parses a typed result from the response body, read as buffered character text.
 */
package com.welderel.utils.download;

import java.io.BufferedReader;
import java.io.IOException;

public interface DownloadResponseReaderReader<R> {

	R	readResponse(DownloadTask<?> downloadTask, BufferedReader reader) throws IOException;
}
