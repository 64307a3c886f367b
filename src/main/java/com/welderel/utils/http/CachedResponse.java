/*
 * Holds the outcome of a cache download: the HTTP status, the cache file it refers to and the
 * server's Last-Modified date, which may be null.
 */
package com.welderel.utils.http;

import com.welderel.utils.ContextFileStore;

import java.util.Date;

import org.apache.http.HttpStatus;

public class CachedResponse {
	private final int status;
	private final ContextFileStore file;
	private final Date lastModified;
	
	public CachedResponse(int status, ContextFileStore file, Date lastModified) {
		super();
		this.status = status;
		this.file = file;
		this.lastModified = lastModified;
	}
	
	/**
	 * True only for status 200 or 304, the two statuses FileCacheResponseHandler produces.
	 */
	public boolean isValid() {
		return isOk() || isNotModified();
	}
	
	public boolean isOk() {
		return status == HttpStatus.SC_OK;
	}
	
	public boolean isNotModified() {
		return status == HttpStatus.SC_NOT_MODIFIED;
	}
	
	public ContextFileStore getFile() {
		return file;
	}

	public Date getLastModified() {
		return lastModified;
	}
}
