/*
 * Builds the polling URL from a token, the current time and the affiliate code, and wraps it in a
 * download request. The response handler gets this builder as its reader, so readResponse turns
 * the plain-text body into key/value pairs. Those pairs become an immutable Result holding token
 * validity, sync status, the next interval and server-time data. Call setToken before
 * createRequest, because the URL reads the token when it is built.
 */
package com.galletix.request;

import com.galletix.utils.AppConst;
import com.galletix.utils.UrlEncoder;
import com.welderel.SettingsManager;
import com.welderel.utils.Wlg;
import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequest;
import com.welderel.utils.download.DownloadResponseReaderReader;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.impl.DownloadHelper;
import com.welderel.utils.download.impl.ReaderResponseHandler;
import com.welderel.utils.download.impl.ServerTimeResponseHandlerWrapper;
import com.welderel.utils.xml.impl.MmXmlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

/**
 * poll request builder that creates the request for the polling service.
 */
public class PollRequestBuilder implements DownloadResponseReaderReader<PollRequestBuilder.Result> {
	
    private static final String TAG = PollRequestBuilder.class.getName();

	/**
	 * An immutable snapshot of one poll reply. The Integer and Long fields are null when the
	 * server left them out or sent values that could not be parsed.
	 */
	public static final class Result {
		private final boolean isTokenValid;
		private final boolean itinerarySyncStatus;
		private final Integer nextPollingInterval;
		private final Long systemTime;
		private final Long offsetFromSystemTime;

		public Result(boolean isTokenValid, boolean itinerarySyncStatus, Integer nextPollingInterval, Long systemTime, Long offsetFromSystemTime) {
			this.isTokenValid = isTokenValid;
			this.itinerarySyncStatus = itinerarySyncStatus;
			this.nextPollingInterval = nextPollingInterval;
			this.systemTime = systemTime;
			this.offsetFromSystemTime = offsetFromSystemTime;
		}
		
		public boolean isTokenValid() {
			return isTokenValid;
		}
		public boolean isItinerarySyncStatus() {
			return itinerarySyncStatus;
		}
		public Integer getNextPollingInterval() {
			return nextPollingInterval;
		}

		public Long getSystemTime() {
			return systemTime;
		}

		public Long getOffsetFromSystemTime() {
			return offsetFromSystemTime;
		}
	}

	/**
	 * Passed to ReaderResponseHandler as its size argument.
	 */
	private static final int REQUEST_BUFFER_SIZE = 512;

	/**
	 * A null token still produces a URL, but the tokenId parameter is left empty.
	 */
	private String token;
	public void setToken(String value) {
		this.token = value;
	}
	
	public PollRequestBuilder() {
	}
	
	public DownloadRequest<ServerTimeResponseHandlerWrapper.Result<Result>> createRequest(DownloadListener<ServerTimeResponseHandlerWrapper.Result<PollRequestBuilder.Result>> listener) {
		// The reader handler is wrapped in ServerTimeResponseHandlerWrapper. That is why the
		// listener receives a wrapper Result around this class's Result.
		ServerTimeResponseHandlerWrapper<Result> responseHandler =
				new ServerTimeResponseHandlerWrapper<Result>(new ReaderResponseHandler<Result>(this, REQUEST_BUFFER_SIZE));
		 
		DownloadRequest<ServerTimeResponseHandlerWrapper.Result<Result>> result =
				DownloadHelper.createCommonRequest(getPollUrl(), responseHandler, listener);
		
		return result;
	}

	/**
	 * For example, the token "a b" gives base?tokenId= followed by the encoded token, then
	 * &wmapctvm= with the current milliseconds and &afid= with the affiliate code. The changing
	 * millisecond value makes each URL different.
	 */
	private String getPollUrl() {
		String token = this.token;
		
        final StringBuilder pollUrl = new StringBuilder(AppConst.getEnv().getPollingUrl());
        pollUrl.append("?tokenId=");
        if (token != null) {
        	pollUrl.append(UrlEncoder.encode(token));
        }
        pollUrl.append("&wmapctvm=");
        pollUrl.append(System.currentTimeMillis());        
        pollUrl.append("&afid=");
        pollUrl.append(SettingsManager.affiliateCode);
        
        return pollUrl.toString();
	}
	
	@Override
	public Result readResponse(DownloadTask<?> task, BufferedReader reader) throws IOException {
		HashMap<String, String> response = parseResponse(reader);
		return createResponse(response);
	}

	/**
	 * Splits each line at its first '=' sign, so "a=b=c" stores key "a" with value "b=c". Lines
	 * with no '=' or with '=' as the first character are skipped, and a repeated key keeps its
	 * last value. Reading stops at end of stream or after 1000 lines.
	 */
	private static HashMap<String, String> parseResponse(BufferedReader reader) throws IOException {
		final HashMap<String, String> response = new HashMap<String, String>(4);
		for (int i = 0 ; ; ++i) {
			String line = reader.readLine();
			if (line == null || i >= 1000) {
				break;
			}
			int separationIdx = line.indexOf('=');
			if (separationIdx > 0) {
				response.put(line.substring(0, separationIdx), line.substring(separationIdx + 1));
			}
		}
		return response;
	}

	/**
	 * Only a missing IsTokenValid fails the whole reply. Problems in the other fields leave their
	 * values null or false.
	 */
	private static Result createResponse(HashMap<String, String> response) throws IOException {
		String isTokenValidStr = response.get("IsTokenValid");
		if (isTokenValidStr == null) {
			// This is a critical parameter, so don't continue if it wasn't sent
			throw new IOException("Invalid polling response, expected IsTokenValid value not found");
		}
		// Boolean.parseBoolean is true only for "true" in any letter case, so "yes" or "1" means
		// the token is invalid.
		boolean isTokenValid = Boolean.parseBoolean(isTokenValidStr);
		boolean itinerarySyncStatus = false;
		if (isTokenValid) {
			// No need to parse this value if the token is not valid
			itinerarySyncStatus = Boolean.parseBoolean(response.get("ItinerarySyncStatus"));		
		}
		// A missing or non-numeric NextPollingInterval leaves the interval null.
		Integer nextpollingInterval = null;
		String nextPollingIntervalStr = response.get("NextPollingInterval");
		if (nextPollingIntervalStr != null) {
			try {
				nextpollingInterval = Integer.parseInt(nextPollingIntervalStr);
			}
			catch (final NumberFormatException e) {
				// The NextPollingInterval value is not critical, just log the failure
				Wlg.w(TAG, "Faild to parse 'NextPollingInterval' value : [" + nextPollingIntervalStr + "], " + e.getMessage()); 
			}
		}
		Long systemTime = null;
		Long offsetFromSystemTime = null;
		String systemTimeStr = response.get("SystemTime");
		if (systemTimeStr != null) {
			// If date parsing fails, systemTimeDate stays null, and both systemTime and
			// offsetFromSystemTime remain null.
			Date systemTimeDate = null;
			try {
				systemTimeDate = MmXmlUtils.parseDate(systemTimeStr);
			}
			catch (final Exception e) {
				// No need to fail in case of date parsing exception - just ignore
				Wlg.w(TAG, "Faild to parse 'SystemTime' date value : [" + systemTimeStr + "], " + e.getMessage()); 
			}
			if (systemTimeDate != null) {
				systemTime = systemTimeDate.getTime();
				// no offset for server times before 2010-01-01 UTC
				if (systemTime >= 1262304000000L) {
					// A positive offset means the local clock is ahead of the server. For example,
					// a device 5000 ms ahead gives 5000.
					offsetFromSystemTime = System.currentTimeMillis() - systemTime;
				}
			}
		}
		Result result = new Result(isTokenValid, itinerarySyncStatus,
				nextpollingInterval, systemTime, offsetFromSystemTime);
		return result;
	}
}
