package com.galletix.reporting.download.dto;

import com.welderel.utils.LoadedInRuntime;

/**
 * Where a reported event came from: an id and its source.
 */
public class ReferrerDTO implements LoadedInRuntime {

	public enum type {
		application
	}

	private String id;
	private String source;

	public ReferrerDTO(String id, String source) {
		this.id = id;
		this.source = source;
	}

	public String getId() {
		return id;
	}

	public String getSource() {
		return source;
	}
}
