/*
 * Adapts an Apache HttpResponse to both ResponsePropertySet and ResponseInputStream, so one object
 * gives status, headers, entity metadata and the body stream. Values taken from the entity fall
 * back to 0 or null when the response has no entity, and again after finish releases it. A
 * separately assigned status code, -1 until set, drives isHttpOK and isNotModified instead of the
 * real status line. Two elapsed-realtime timestamps, also -1 until set, record request and
 * response times.
 */
package com.welderel.utils.download;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class HttpResponseWrapper implements ResponsePropertySet, ResponseInputStream {

	private final HttpResponse	response;
	/**
	 * Not final because finish clears it; after that, the content getters behave as if the
	 * response had no entity.
	 */
	private HttpEntity entity;
	/**
	 * Status the caller chooses to treat the response as; while it is -1, both isHttpOK and
	 * isNotModified return false.
	 */
	private int					assignedStatusCode;
	private long									requestElapsedRealtimeTimestamp;
	private long									responseElapsedRealtimeTimestamp;
	
	public HttpResponseWrapper(HttpResponse response) throws IOException {
		if (response == null) {
			throw new IllegalArgumentException("null response not allowed");
		}
		
		this.response = response;
		entity = response.getEntity();
		assignedStatusCode = -1;
		requestElapsedRealtimeTimestamp = -1;
		responseElapsedRealtimeTimestamp = -1;
	}
	
	@Override
	public int getStatusCode() throws IOException {
		StatusLine statusLine = response.getStatusLine();
		
		if (statusLine == null) {
			throw (new IOException("Illegal state: status line does not exists"));
		}
		
		return (statusLine.getStatusCode());
	}

	@Override
	public long getContentLength() throws IOException {
		// 0 without an entity; otherwise the entity's own length, which HttpClient reports as
		// negative when it is unknown.
		return (entity == null ? 0 : entity.getContentLength());
	}

	@Override
	public String getContentType() throws IOException {
		Header header = (entity == null ? null : entity.getContentType());
		return (header == null ? null : header.getValue());
	}

	@Override
	public Header getFirstHeader(String header) throws IOException {
		return (response.getFirstHeader(header));
	}

	@Override
	public String getContentEncoding() throws IOException {
		Header header = (entity == null ? null : entity.getContentEncoding());
		return (header == null ? null : header.getValue());
	}

	@Override
	public Header[] getHeaders(String header) throws IOException {
		return (response.getHeaders(header));
	}

	@Override
	public Header[] getAllHeaders() throws IOException {
		return (response.getAllHeaders());
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Returns null when there is no entity or after finish, so readers must check before using
		// the stream.
		return (entity == null ? null : entity.getContent());
	}
	
	/**
	 * The field is cleared before the content is consumed, so a second call does nothing, and any
	 * exception from releasing the content is swallowed.
	 */
	public void finish() {
		if (entity != null) {
			HttpEntity my_entity = entity;
			entity = null;
			
			try { my_entity.consumeContent(); } catch (Exception nfe) {}
		}
	}

	public void setAssignedStatusCode(int assignedStatusCode) {
		this.assignedStatusCode = assignedStatusCode;
	}
	
	@Override
	public int getAssignedStatusCode() {
		return ( assignedStatusCode );
	}

	@Override
	public boolean isHttpOK() {
		return ( getAssignedStatusCode() == HttpURLConnection.HTTP_OK );
	}

	@Override
	public boolean isNotModified() {
		return ( getAssignedStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED );
	}

	public void setRequestElapsedRealtimeTimestamp(long requestElapsedRealtimeTimestamp) {
		this.requestElapsedRealtimeTimestamp = requestElapsedRealtimeTimestamp;
	}

	@Override
	public long getRequestElapsedRealtimeTimestamp() {
		return ( requestElapsedRealtimeTimestamp );
	}
	
	public void setResponseElapsedRealtimeTimestamp(long responseElapsedRealtimeTimestamp) {
		this.responseElapsedRealtimeTimestamp = responseElapsedRealtimeTimestamp;
	}

	@Override
	public long getResponseElapsedRealtimeTimestamp() {
		return ( responseElapsedRealtimeTimestamp );
	}

}
