package com.galletix.booking;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A booking value that fills itself from the binary booking response stream.
 */
public interface StreamReadable {

	void resolve(DataInputStream in) throws IOException;
}
