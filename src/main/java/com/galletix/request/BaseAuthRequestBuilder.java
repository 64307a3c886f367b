package com.galletix.request;

import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequest;

/**
 * Builds a download request sent with basic-auth credentials; subclasses say where the username
 * and password come from.
 */
public abstract class BaseAuthRequestBuilder<R> {
	private String username;
	private String password;

	protected void setUsername(String username) {
		this.username = username;
	}

	protected String getUsername() {
		return username;
	}

	protected void setPassword(String password) {
		this.password = password;
	}

	protected String getPassword() {
		return password;
	}

	public abstract DownloadRequest<R> createRequest(DownloadListener<R> listener);
}
