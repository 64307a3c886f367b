/*
 * Accumulates typed request values; toBytes returns everything written so far.
 */
package com.welderel.webservices;

import java.io.IOException;

public interface RequestEncoder {

	public void writeValue(Object value, int type) throws IOException;
	public byte[] toBytes();

}
