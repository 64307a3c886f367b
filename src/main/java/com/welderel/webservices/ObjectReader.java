/*
 * Reads a response in two steps: a header short, then the body.
 */
package com.welderel.webservices;

import java.io.DataInput;
import java.io.IOException;

public interface ObjectReader {
	Short readHeader(final DataInput input) throws IOException;

	Object readBody(final DataInput input) throws IOException;
}
