/*
 * Wraps an input stream and XORs each byte read with a repeating key, keeping a key position that
 * mark, reset, skip and rewind move in step with the stream. Key position updates are synchronized
 * on the stream; setSource swaps the source and key and restarts the key.
 */
package com.welderel.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class XorInputStream extends FilterInputStream implements Rewindable {

    private byte[] key;
    private int keyPos, markKeyPos;

    public XorInputStream(InputStream in, byte[] key) {
        super(in);
        // A null or empty key becomes one byte, so the modulo by key.length never divides by zero.
        this.key = (key == null || key.length == 0) ? new byte[]{0} : key;
        this.keyPos = 0;
        this.markKeyPos = 0;
    }

    public void setSource(InputStream in, byte[] key) {
        synchronized (this) {
            // Wrapping itself would make every read recurse into this stream.
            if (in == null || in == this) {
                throw new NullPointerException();
            }
            this.in = in;
            this.key = (key == null || key.length == 0) ? new byte[]{0} : key;
            this.keyPos = 0;
            this.markKeyPos = 0;
        }
    }

    @Override
    public void rewind() throws IOException {
        InputStream input;
        byte[] newKey;
        synchronized (this) {
            input = this.in;
            newKey = this.key;
        }
        // Rewinds a nested Rewindable, or otherwise resets the input to its mark. setSource
        // then restarts the key at position 0.
        if (input instanceof Rewindable) {
            ((Rewindable) input).rewind();
        } else if (input != null) {
            input.reset();
        }
        // If the input is null, both steps above are skipped and setSource throws
        // NullPointerException.
        setSource(input, newKey);
    }

    @Override
    public void mark(int readLimit) {
        synchronized (this) {
            super.mark(readLimit);
            // Saved so reset can bring the key position back with the byte position.
            markKeyPos = keyPos;
        }
    }

    @Override
    public int read() throws IOException {
        int res = in.read();
        if (res != -1) {
            synchronized (this) {
                res = ((res ^ key[keyPos]) & 0xff);
                // Wraps to 0 after the last key byte; with a 3-byte key, position 2 goes to 0.
                keyPos = (keyPos + 1) % key.length;
            }
        }
        return res;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int res = in.read(b, off, len);
        if (res > 0) {
            for (int i = 0; i < res; i++) {
                synchronized (this) {
                    // Only the res bytes actually read, from off onward, are decoded in place.
                    b[off + i] = (byte) (((b[off + i] ^ key[keyPos]) & 0xff));
                    keyPos = (keyPos + 1) % key.length;
                }
            }
        }
        return res;
    }

    @Override
    public void reset() throws IOException {
        synchronized (this) {
            super.reset();
            keyPos = markKeyPos;
        }
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        if (skipped < 0) {
            throw new IOException();
        }

        if (skipped > 0) {
            synchronized (this) {
                // Advances the key by the bytes really skipped: keyPos 1, a 4-byte key and 10
                // skipped give 3.
                keyPos = (int) ((keyPos + skipped) % key.length);
            }
        }
        return skipped;
    }

}
