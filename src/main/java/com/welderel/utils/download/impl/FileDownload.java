/*
 * Reads a download response into a private file and reports the outcome. A 200 response copies the
 * whole body into the file, a 304 response leaves the file untouched, and any other status raises
 * IOException. Both accepted cases return a Result with the status code, the file, and the
 * Last-Modified date parsed from the response. A caller can pass that date to a later conditional
 * request.
 */
package com.welderel.utils.download.impl;

import com.welderel.utils.IOUtils;
import com.welderel.utils.PrivateFile;
import com.welderel.utils.download.DownloadResponseInputStreamReader;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.ResponsePropertySet;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.impl.cookie.DateUtils;

public class FileDownload implements DownloadResponseInputStreamReader<FileDownload.Result> {

	private final PrivateFile privateFile;

	public FileDownload(PrivateFile privateFile) {
		if (privateFile == null) {
			throw new IllegalArgumentException("privateFile may not be null");
		}
		this.privateFile = privateFile;
	}

	@Override
	public Result readResponse(DownloadTask<?> task, ResponsePropertySet responseProperties, InputStream inputStream) throws IOException {
		Result result;

		// A 200 response must come with a body, and a null stream is rejected because there is
		// nothing to copy into the file.
		if (responseProperties.isHttpOK()) {
			if (inputStream == null) {
				throw new IOException("input stream expected");
			}

			FileOutputStream output = null;

			try {
				output = privateFile.openFileOutput();
				IOUtils.readInto(inputStream, output, 1024);
				// The stream is closed explicitly and then set to null, so the finally block
				// closes it only on the failure path and an exception from a normal close reaches
				// the caller.
				output.close();
				output = null;
			} finally {
				// close before exit
				if (output != null) {
					IOUtils.closeStream(output);
				}
			}

			result = new Result(200, privateFile, getLastModified(responseProperties));
		} else {
			// A 304 means the previously saved file is still current, so it is reported without
			// any writing.
			if (responseProperties.isNotModified()) {
				result = new Result(304, privateFile, getLastModified(responseProperties));
			} else {
				throw new IOException("unable to handle HTTP status code: " + responseProperties.getStatusCode());
			}
		}

		return result;
	}

	private static Date getLastModified(ResponsePropertySet responseProperties) {
		Date lastModified = null;

		// Any failure while reading or parsing the header, including an unparseable date, yields
		// null instead of failing the download.
		try {
			Header header = responseProperties.getFirstHeader("Last-Modified");
			if (header != null) {
				String dateValue = header.getValue();
				if (dateValue != null) {
					lastModified = DateUtils.parseDate(dateValue);
				}
			}

		} catch (Exception ex) {
		}

		return lastModified;
	}

	/**
	 * Reports the outcome of a file download
	 */
	public static class Result {
		/**
		 * readResponse creates a Result only with 200 or 304, so isValid is true for every Result
		 * it returns.
		 */
		private final int statusCode;
		private final PrivateFile privateFile;
		private final Date lastModified;

		public Result(int statusCode, PrivateFile privateFile, Date lastModified) {
			this.statusCode = statusCode;
			this.privateFile = privateFile;
			this.lastModified = lastModified;
		}

		/**
		 * @return if result is valid (either NOT_MODIFIED or OK).
		 */
		public boolean isValid() {
			return hasContent() || isNotModified();
		}

		/**
		 * @return if result is valid and has proper content (i.e. not NOT_MODIFIED).
		 */
		public boolean hasContent() {
			return statusCode == 200;
		}

		public boolean isNotModified() {
			return statusCode == 304;
		}

		public PrivateFile getPrivateFile() {
			return privateFile;
		}

		public Date getLastModified() {
			return lastModified;
		}
	}
}
