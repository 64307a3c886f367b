/*
 * Reads a reply: readShort takes the status, and readObject takes the body that follows it.
 */
package com.welderel.webservices;

import java.io.DataInput;
import java.io.IOException;

public interface ResponseDecoder {

	public Short readShort(DataInput in) throws IOException;

	public Object readObject(DataInput in) throws IOException;

}
