/*
 * Plain device description for the reporting upload. It holds locale and OS as nested objects,
 * plus type, model, resolution, agent, client version and client build as strings. Every field is
 * null until its setter runs. ReportingEventsJsonSerializer hands an instance to Gson as the
 * device section of the body.
 */
package com.galletix.reporting.download.dto;

import com.welderel.utils.LoadedInRuntime;

/**
 * Device section built by ReportingRequest.buildDevice.
 */
public class DeviceDTO implements LoadedInRuntime {

	/**
	 * The two nested objects are replaced whole through their setters, not edited field by field
	 * here.
	 */
	private LocaleDTO locale;
	private OsDTO os;
	private String type;
	private String model;
	private String resolution;
	private String agent;
	private String clientVersion;
	private String clientBuild;

	public LocaleDTO getLocale() {
		return locale;
	}

	public void setLocale(LocaleDTO locale) {
		this.locale = locale;
	}

	public OsDTO getOs() {
		return os;
	}

	public void setOs(OsDTO os) {
		this.os = os;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getClientBuild() {
		return clientBuild;
	}

	public void setClientBuild(String clientBuild) {
		this.clientBuild = clientBuild;
	}
}
