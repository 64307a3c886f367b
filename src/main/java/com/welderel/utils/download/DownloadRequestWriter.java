/*
 * Writes a request body to an output stream and reports its content type and encoding.
 */
package com.welderel.utils.download;

import java.io.IOException;
import java.io.OutputStream;

public interface DownloadRequestWriter {

	String	getContentEncoding();
	String	getContentType();
	void	writeEntity(OutputStream out) throws IOException;
}
