/*
 * Wraps an output stream and XORs each byte written with a repeating key, advancing a key position
 * that wraps at the key length. Writes and key changes are synchronized on the stream; rewind
 * restarts the key at 0.
 */
package com.welderel.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class XorOutputStream extends FilterOutputStream implements Rewindable {

    private byte[] key;
    private int keyPos;

    public XorOutputStream(OutputStream out, byte[] key) {
        super(out);
        // A null or empty key becomes one byte, so the modulo never divides by zero.
        this.key = (key == null || key.length == 0) ? new byte[]{0} : key;
        this.keyPos = 0;
    }

    public void setTarget(OutputStream out, byte[] key) {
        synchronized (this) {
            if (out == null || out == this) {
                throw new NullPointerException();
            }
            this.out = out;
            this.key = (key == null || key.length == 0) ? new byte[]{0} : key;
            this.keyPos = 0;
        }
    }

    @Override
    public void rewind() throws IOException {
        OutputStream output;
        byte[] newKey;
        synchronized (this) {
            output = this.out;
            newKey = this.key;
        }
        // A target that is not Rewindable is kept as is; only the key restarts.
        if (output instanceof Rewindable) {
            ((Rewindable) output).rewind();
        }
        setTarget(output, newKey);
    }

    @Override
    public final void write(int b) throws IOException {
        synchronized (this) {
            out.write(((b ^ key[keyPos]) & 0xff));
            keyPos = (keyPos + 1) % key.length;
        }
    }

    @Override
    public final void write(byte b[], int off, int len) throws IOException {
        synchronized (this) {
            int blen = b.length;
            // The OR is negative if any term is, which also catches off + len overflowing.
            // Example: off 2, len 5 and length 6 give 6 - 7 = -1, so it throws.
            if ((off | len | (blen - (off + len)) | (off + len)) < 0) {
                throw new IndexOutOfBoundsException();
            }

            byte tmp;
            for (int i = 0; i < len; i++) {
                tmp = b[off + i];
                out.write(((tmp ^ key[keyPos]) & 0xff));
                keyPos = (keyPos + 1) % key.length;
            }
        }
    }

}
