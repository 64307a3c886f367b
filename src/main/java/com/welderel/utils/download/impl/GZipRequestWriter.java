package com.welderel.utils.download.impl;

import com.welderel.utils.download.DownloadRequestWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A GZip proxy request writer. It actually writes the object using the following format: [objectStream] And the content encoding as "gzip" while the
 * objectWriter already knows how to write the object itself w/o gzipping it.
 * 
 */
public class GZipRequestWriter implements DownloadRequestWriter {

	public static final String CONTENT_ENCODING_GZIP = "gzip";

	final DownloadRequestWriter writer;

	public GZipRequestWriter(DownloadRequestWriter writer) {
		this.writer = writer;
	}

	@Override
	public String getContentEncoding() {
		// With a null writer nothing is written and no encoding or type is declared, so an empty
		// body is never labelled gzip.
		return writer == null ? null : CONTENT_ENCODING_GZIP;
	}

	@Override
	public String getContentType() {
		return writer == null ? null : writer.getContentType();
	}

	@Override
	public void writeEntity(OutputStream output) throws IOException {
		if (writer != null) {
			// The wrapped writer writes plain bytes; compression happens in the GZIPOutputStream
			// placed between it and the connection output.
			GZIPOutputStream gzip = new GZIPOutputStream(output);
			writer.writeEntity(gzip);
			gzip.finish();
		}
	}

}
