/*
 * Supplies a body as an InputStream; HttpResponseWrapper returns its entity's stream, or null.
 */
package com.welderel.utils.http2;

import java.io.IOException;
import java.io.InputStream;

public interface ContentSource
{

	public InputStream getContent() throws IOException;

}
