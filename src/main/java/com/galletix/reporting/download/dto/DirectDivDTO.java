/*
 * Mutable bean that forms the JSON body of DirectDivRequest. applySettings sets every field: the
 * timestamp as preformatted text, request context and referrer as wrapper objects, and user and
 * device from the ReportingRequest builders. The bean itself applies no checks, so any field may
 * be null if the request's source value was null.
 */
package com.galletix.reporting.download.dto;

import com.welderel.utils.LoadedInRuntime;

public class DirectDivDTO implements LoadedInRuntime {

	private DeviceDTO device;
	private String element;
	private String event;
	private ReferrerDTO referrer;
	private RequestContextDTO requestContext;
	/**
	 * Text already produced by ReportingRequest.formatDate, not raw milliseconds.
	 */
	private String timestamp;
	private String type;
	/**
	 * Built by ReportingRequest.buildUser from the settings passed to applySettings.
	 */
	private UserDTO user;
	private String view;

	public DeviceDTO getDevice() {
		return device;
	}

	public String getElement() {
		return element;
	}

	public String getEvent() {
		return event;
	}

	public ReferrerDTO getReferrer() {
		return referrer;
	}

	public RequestContextDTO getRequestContext() {
		return requestContext;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getType() {
		return type;
	}

	public UserDTO getUser() {
		return user;
	}

	public String getView() {
		return view;
	}

	public void setDevice(final DeviceDTO device) {
		this.device = device;
	}

	public void setElement(final String element) {
		this.element = element;
	}

	public void setEvent(final String event) {
		this.event = event;
	}

	public void setReferrer(final ReferrerDTO referrer) {
		this.referrer = referrer;
	}

	public void setRequestContext(final RequestContextDTO requestContext) {
		this.requestContext = requestContext;
	}

	public void setTimestamp(final String timestamp) {
		this.timestamp = timestamp;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public void setUser(final UserDTO user) {
		this.user = user;
	}

	public void setView(final String view) {
		this.view = view;
	}
}
