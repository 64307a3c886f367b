/*
 * Turns a response's properties and body stream into a typed result for its task.
 */
package com.welderel.utils.download;

import java.io.IOException;

public interface DownloadResponseHandler<R> {

	R	handleResponse(DownloadTask<?> downloadTask, ResponsePropertySet properties, ResponseInputStream inputStream) throws IOException;
}
