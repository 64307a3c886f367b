/*
 * Gives access to a response body as a byte stream.
 */
package com.welderel.utils.download;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseInputStream {

	InputStream	getInputStream() throws IOException;
}
