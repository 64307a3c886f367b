/*
 * Fetches airport autocomplete suggestions as a binary response and decodes them into Airport
 * objects. The base class builds the query URL and calls generateTask, which wraps a request whose
 * InputStreamResponseHandler passes the body to readResponse. That method checks a leading
 * two-byte type marker, reads a count and then reads that many airports back to back from the same
 * stream.
 */
package com.welderel.utils;

import com.welderel.flightsearch.Airport;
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

public class AirportBinaryAutocompleteManager extends AutoCompleteManager<Airport> {
	public static final short AIRPORT_AUTOCOMPLETE_LIST_TYPE = 0x0066; // in hex meaning "102d"

    public AirportBinaryAutocompleteManager(String url) {
        super(url);
        // These replace the base defaults "&limit=" and "&q=", so the base class builds query
        // strings such as "&maxResults=10&prefix=lon".
        limitParamName = "&maxResults=";
        prefixParamName = "&prefix=";
    }

    @Override
    protected Download.Task<List<Airport>> generateTask(String url) {
    	DownloadRequest<List<Airport>> downloadRequest = DownloadHelper.createCommonRequest(
    			url, new InputStreamResponseHandler<List<Airport>>(this), this, null, null);
        return new Download.Task<List<Airport>>(downloadRequest);
    }
    
    @Override
	public List<Airport> readResponse(DownloadTask<?> task, ResponsePropertySet responseProperties, InputStream responseEntity) throws IOException
	{
    	// Never returns null. A wrong type gives an empty list, and a read failure throws.
    	List<Airport> res = new ArrayList<Airport>();
		DataInputStream inData = null;
		try
		{
			inData = new DataInputStream(responseEntity);
			short type = inData.readShort();
			
			if (type != AIRPORT_AUTOCOMPLETE_LIST_TYPE) {
				Wlg.e(TAG, "invalid autocomplete response type " + type);
				return res;
			}
			// The count is read as a signed short and widened to int. A wire value above 32767,
			// such as 0x8000, becomes -32768, and the loop then reads nothing.
			int size = inData.readShort();
			for(int i=0; i<size; i++) {
				Airport item = new Airport();
				// Each resolve call must consume exactly one airport's bytes, because the next
				// item is read from where it stops.
				item.resolve(inData, null);
				res.add(item);
			}
		}
		catch (Exception e) {
			Wlg.e(TAG, "Failed to parse airport response " + e.toString());
			// Any exception, such as an EOF from a truncated list, is logged and rethrown as
			// IOException; the finally block still closes the stream.
			throw new IOException("Failed to parse airport response", e);
		}
		finally {
			IOUtils.closeStream(inData);
		}
		return res;
	}

	/**
	 * The caller gets results through the base class's blocking task.get(), so these listener
	 * callbacks are left empty.
	 */
	@Override
	public void onValidResult(DownloadTask<?> task, List<Airport> result) throws Exception {		
	}

	@Override
	public void onError(DownloadTask<?> task, Throwable error, int errorType) {		
	}

	@Override
	public void onCancel(DownloadTask<?> task) {		
	}

	@Override
	public void onProgress(DownloadTask<?> task, int progress) {
	}

	@Override
	public void onTaskDoneEitherWay(DownloadTask<?> task) {
	}


}
