package com.galletix.utils;

import java.io.FilterOutputStream;
import java.io.OutputStream;

/**
 * Writes everything Base64-encoded (MIME lines) to the wrapped stream, so binary data can travel
 * as text; close() writes the final padding.
 */
public class StreamWrapper extends FilterOutputStream
{
	public StreamWrapper(OutputStream out)
	{
		super(java.util.Base64.getMimeEncoder().wrap(out));
	}

	@Override
	public void write(byte[] b, int off, int len) throws java.io.IOException
	{
		out.write(b, off, len);
	}
}
