/*
 * Collects tagged objects into a request body, returned by getContent.
 */
package com.welderel.webservices;

import java.io.IOException;

public interface ObjectWriter {
	byte[] getContent();

	void writeObject(final Object obj, int type) throws IOException;
}
