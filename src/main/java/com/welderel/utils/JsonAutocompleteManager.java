/*
 * Fetches city suggestions for autocomplete: generateTask wraps the query parameters in a download
 * request whose response stream comes back to this same object, and readResponse turns that stream
 * into a list of CityRecord objects. The response is binary: one count byte followed by that many
 * records, each decoded by CityRecord.resolve. The download lifecycle callbacks have empty bodies.
 */
package com.welderel.utils;

import com.galletix.weather.CityRecord;
import com.welderel.utils.download.DownloadRequest;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.ResponsePropertySet;
import com.welderel.utils.download.impl.DownloadHelper;
import com.welderel.utils.download.impl.InputStreamResponseHandler;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class JsonAutocompleteManager extends AutoCompleteManager<CityRecord> {


	public JsonAutocompleteManager(String baseRequestUrl) {
		super(baseRequestUrl);
	}
	
	
	@Override
	protected Download.Task<List<CityRecord>> generateTask(String parameters) {
		// This object is passed both to the response handler and as the stream reader, so the
		// downloaded body is parsed by readResponse below.
		final DownloadRequest<List<CityRecord>> request = DownloadHelper.createCommonRequest(
				parameters, 
				new InputStreamResponseHandler<List<CityRecord>>(this),
				this, // input stream reader
				null,
				null
				);
		Download.Task<List<CityRecord>> task = new Download.Task<List<CityRecord>>(request);
		return task;
	}


	@Override
	public List<CityRecord> readResponse(DownloadTask<?> task, ResponsePropertySet responseProperties, InputStream inputStream) throws IOException {
		List<CityRecord> res = new ArrayList<CityRecord>();
		DataInputStream in = null;
		try {
			in = new DataInputStream(inputStream);
			// The count is read as a signed byte, so a stored value above 127 comes back negative
			// and the loop adds no records.
			int sz = in.readByte();
			for (int i = 0; i < sz; i++) {
				CityRecord air = new CityRecord();
				air.resolve(in);
				res.add(air);
			}
		} catch (Exception e) {
			Wlg.e(TAG, "Failed to parse airport response " + e.toString());
			// Any failure while decoding is logged and rethrown as an IOException carrying the
			// cause, so callers see a single checked exception type.
			throw new IOException("Failed to parse airport response", e);
		} finally {
			// The stream is handed to closeStream whether parsing succeeds or fails; because
			// DataInputStream wraps the given stream, closing it also closes the download stream.
			IOUtils.closeStream(in);
		}
		return res;
	}


	@Override
	public void onCancel(DownloadTask<?> task) {
	}


	@Override
	public void onError(DownloadTask<?> task, Throwable t, int responseCode) {
	}


	@Override
	public void onProgress(DownloadTask<?> task, int percentProgress) {
	}


	@Override
	public void onValidResult(DownloadTask<?> task, List<CityRecord> t) {
	}


	@Override
	public void onTaskDoneEitherWay(DownloadTask<?> task) {
	}

    public interface JsonListener<T> {
        public void onResponse( final T outputObject);
    }
}
