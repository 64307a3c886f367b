/*
 * Creates one JsonReportingEvent at construction with type, module, view, referrer and element
 * set. build returns that same instance on every call, so later changes to it are shared.
 */
package com.galletix.reporting;

import com.galletix.reporting.download.dto.ReferrerDTO;

/**
 * Builds a JsonReportingEvent; ReportingManager.reportJson fills in the request id and time.
 */
public class JsonReportingEventBuilder {

	private final JsonReportingEvent event = new JsonReportingEvent();

	public JsonReportingEventBuilder(String type, String module, String view, ReferrerDTO referrer, String element) {
		event.setType(type);
		event.setModule(module);
		event.setView(view);
		event.setReferrer(referrer);
		event.setElement(element);
	}

	public JsonReportingEvent build() {
		return event;
	}
}
