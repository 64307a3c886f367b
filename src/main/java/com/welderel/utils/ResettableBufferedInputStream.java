package com.welderel.utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered stream that can be reused after close. rewind rewinds the source and throws away
 * buffered bytes.
 */
public final class ResettableBufferedInputStream extends BufferedInputStream implements Rewindable {
    public ResettableBufferedInputStream(InputStream in) {
        super(in);
    }

    /**
     * Rejects null or this with NullPointerException, since reading from itself would recurse.
     * Throws IOException once buf is null. Clearing count, pos and the mark makes the next read
     * refill from newIn.
     */
    private void setInput(InputStream newIn) throws IOException {
        synchronized (this) {
            if (newIn == null || newIn == this)
                throw new NullPointerException();
            
            if (buf == null)
                throw new IOException("closed");

            in = newIn;
            count = 0;
            marklimit = 0;
            markpos = -1;
            pos = 0;
        }
    }

    @Override
    public void rewind() throws IOException {
        // Delegates to a Rewindable source, otherwise calls reset() on it, which needs the
        // source to support mark/reset. A null source reaches setInput and throws
        // NullPointerException.
        InputStream _in = in;
        if (_in instanceof Rewindable) {
            Rewindable p = (Rewindable) _in;
            p.rewind();
        } else if (_in != null) {
            _in.reset();
        }

        setInput(_in);
    }


    @Override
    public void close() throws IOException {
        // super.close nulls buf and in. Restoring them in finally keeps rewind and setInput from
        // seeing a closed stream, even if close throws.
        byte[] buffer;
        InputStream source;
        synchronized (this) {
            buffer = buf;
            source = in;
        }
        try {
            super.close();
        } finally {
            synchronized (this) {
                buf = buffer;
                in = source;
                
                count = pos = 0;
                marklimit = 0;
                markpos = -1;
            }
        }
    }

}
