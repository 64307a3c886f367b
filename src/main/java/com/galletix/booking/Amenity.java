/*
 * Holds an amenity's code and description, both null until resolve reads them from the stream as
 * two UTF strings, code first, then description.
 */
package com.galletix.booking;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class Amenity implements StreamReadable, Serializable {

	private String code = null;

	private String description = null;

	/**
	 * @return the code
	 */
	public final String getCode() {
		return code;
	}
	
	public final String getDescription() {
		return description;
	}

	@Override
	public final void resolve(DataInputStream in) throws IOException {
		code = in.readUTF();
		description = in.readUTF();
	}
}
