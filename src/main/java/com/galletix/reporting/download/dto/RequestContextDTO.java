package com.galletix.reporting.download.dto;

import com.welderel.utils.LoadedInRuntime;

/**
 * The session a reported event belongs to.
 */
public class RequestContextDTO implements LoadedInRuntime {

	private String id;

	public RequestContextDTO(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
