/*
 * Contract for producing a JSON body, either returned as a string or written to the given stream
 * with null returned.
 */
package com.welderel.utils.http.json;

import java.io.OutputStream;

public interface JsonSerializer {
	public String serialize(OutputStream out);
}
