package com.welderel.utils;

import java.io.ByteArrayOutputStream;

public final class ResettableByteStream extends ByteArrayOutputStream implements Rewindable {

    /**
     * Rewinding empties the stream: size() drops to 0 and later writes start over.
     */
    @Override
    public void rewind() {
        super.reset();
    }
}
