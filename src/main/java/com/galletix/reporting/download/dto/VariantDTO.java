package com.galletix.reporting.download.dto;

import com.welderel.utils.LoadedInRuntime;

/**
 * The app variant: store id and app code.
 */
public class VariantDTO implements LoadedInRuntime {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
