/*
 * Holds the three guid strings of the user profile; ReportingRequest.buildUser fills them, turning
 * empty values into null.
 */
package com.galletix.reporting.download.dto;

import com.welderel.utils.LoadedInRuntime;

public class CwtProfileDTO implements LoadedInRuntime {

	private String subGuid;
	private String topGuid;
	private String travellerGuid;

	public String getSubGuid() {
		return subGuid;
	}

	public String getTopGuid() {
		return topGuid;
	}

	public String getTravellerGuid() {
		return travellerGuid;
	}

	public void setSubGuid(final String subGuid) {
		this.subGuid = subGuid;
	}

	public void setTopGuid(final String topGuid) {
		this.topGuid = topGuid;
	}

	public void setTravellerGuid(final String travellerGuid) {
		this.travellerGuid = travellerGuid;
	}
}
