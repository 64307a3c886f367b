/*
 * Supplies the JSON queue store with fresh JsonReportingEvent instances, which the base store
 * fills while reading saved events from its file.
 */
package com.galletix.reporting;

final class JsonDivStore extends ReportingStore<JsonReportingEvent> {

	final ReportingManager manager;

	JsonDivStore(ReportingManager owner, String fileName, int formatId, ReportingBuffer<JsonReportingEvent> buffer) {
		super(fileName, formatId, buffer);
		this.manager = owner;
	}

	JsonReportingEvent newEvent() {
		return new JsonReportingEvent();
	}

	@Override
	JsonReportingEvent newReportable() {
		return newEvent();
	}
}
