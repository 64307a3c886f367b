/*
 * Wraps the response byte stream in a buffered character reader and hands it to a
 * DownloadResponseReaderReader, whose return value becomes the result. The charset and buffer size
 * are fixed at construction. The reader is closed after the callback returns or throws.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.download.DownloadResponseHandler;
import com.welderel.utils.download.DownloadResponseReaderReader;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.ResponseInputStream;
import com.welderel.utils.download.ResponsePropertySet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReaderResponseHandler<R> implements DownloadResponseHandler<R> {

    private static final int DEFAULT_BUFFER_SIZE = 8192;

    private final DownloadResponseReaderReader<R> reader;

    private final int bufferSize;

    private final String encoding;

    public ReaderResponseHandler( DownloadResponseReaderReader<R> reader) {
        this(reader, 0, null);
    }

    public ReaderResponseHandler( DownloadResponseReaderReader<R> reader, int bufferSize) {
        this(reader, bufferSize, null);
    }

    public ReaderResponseHandler( DownloadResponseReaderReader<R> reader, int bufferSize, String encoding) {
        this.reader = reader;
        // Zero or negative sizes fall back to the default, so the one-argument constructor, which
        // passes 0, gets an 8192-character buffer.
        this.bufferSize = bufferSize > 0 ? bufferSize : DEFAULT_BUFFER_SIZE;
        // A null encoding means UTF-8; an unsupported name fails only later, when the
        // InputStreamReader is built and throws UnsupportedEncodingException.
        this.encoding = encoding == null ? "UTF-8" : encoding;
    }

    @Override
    public R handleResponse(DownloadTask<?> task, ResponsePropertySet responseProperties,
            ResponseInputStream responseInputStream) throws IOException {
        R result;
        // A null callback yields a null result and leaves the stream unfetched.
        if (reader == null) {
            result = null;
        } else {
            InputStream is = responseInputStream.getInputStream();
            if (is == null)
                throw new IOException("input stream expected");
            BufferedReader br = new BufferedReader(new InputStreamReader(is, encoding), bufferSize);
            try {
                result = reader.readResponse(task, br);
            } finally {
                // Closing the BufferedReader also closes the InputStreamReader and the underlying
                // response stream.
                br.close();
            }
        }
        return result;
    }

}
