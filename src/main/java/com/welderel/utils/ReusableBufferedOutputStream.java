package com.welderel.utils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ReusableBufferedOutputStream extends BufferedOutputStream implements Rewindable
{
	public ReusableBufferedOutputStream(OutputStream out) { super(out); }

	private void replaceStream(OutputStream wrapped) throws IOException
	{
		synchronized (this)
		{
			// Rejects null and the stream itself, since wrapping itself would recurse when
			// flushing.
			if (wrapped == null || wrapped == this)
				throw new NullPointerException();

			if (buf == null)
				throw new IOException("closed");

			this.out = wrapped;
			// Bytes still in the buffer are dropped, so callers flush before rewinding.
			count = 0;
		}
	}

    @Override
    public void rewind() throws IOException
    {
        OutputStream original = this.out;

        if (original instanceof Rewindable)
        {
            ((Rewindable)original).rewind();
        }

        replaceStream(original);
    }

	@Override
	public void close() throws IOException
	{
        // save back to be recycled, after closing it's nulled out
        byte[] buffer = this.buf;

        try 
        {
            super.close();
        }
        finally
        {
            // restore so it can be reused
            this.buf = buffer;
            // close has already flushed, so resetting count here loses nothing pending.
            this.count = 0;
        }
	}
}
