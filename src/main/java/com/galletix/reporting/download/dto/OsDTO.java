/*
 * Mutable OS name and version for the device section; both start null and are set separately.
 */
package com.galletix.reporting.download.dto;

import com.welderel.utils.LoadedInRuntime;

/**
 * The device operating system: name and version.
 */
public class OsDTO implements LoadedInRuntime {

	private String name;
	private String version;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
