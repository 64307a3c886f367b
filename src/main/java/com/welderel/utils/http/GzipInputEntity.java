/*
 * Decodes GZIP content lazily: each getContent call fetches a fresh stream from the wrapped source
 * and wraps it in a GZIPInputStream, passing a null source or a null stream through as null.
 */
package com.welderel.utils.http;

import com.welderel.utils.DataStreams;
import com.welderel.utils.http2.ContentSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * {@link ContentSource} wrapper that performs on-the-fly GZIP decoding of the content.
 */
final class GzipInputEntity implements ContentSource {
    private final ContentSource wrappedEntity;

    public GzipInputEntity(final ContentSource wrapped) {
        this.wrappedEntity = wrapped;
    }

    @Override
    public InputStream getContent() throws IOException {
        final InputStream wrappedin = (this.wrappedEntity == null) ? null : this.wrappedEntity.getContent();
        try {
        	return (wrappedin == null) ? wrappedin : new GZIPInputStream(wrappedin);
        }
		catch(final IOException ioe) { //including ZipException
			DataStreams.closeQuietly(wrappedin);
			throw ioe;
		}
		catch(final RuntimeException rte) {
			DataStreams.closeQuietly(wrappedin);
			throw rte;
		}
    }

}
