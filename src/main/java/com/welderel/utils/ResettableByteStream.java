package com.welderel.utils;

import java.io.ByteArrayOutputStream;

public final class ResettableByteStream extends ByteArrayOutputStream implements Persistable2 {

    /**
     * Persisting empties the stream: size() drops to 0 and later writes start over.
     */
    @Override
    public void persist() {
        super.reset();
    }
}
