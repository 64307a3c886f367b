package com.galletix.reporting;

/**
 * Supplies blank JsonReportingEvent instances, which readRecords fills from the file.
 */
final class JsonDivStore extends ReportingStore<JsonReportingEvent> {

	final ReportingManager owner3;

	JsonDivStore(ReportingManager owner, String fileName, int formatId, ReportingBuffer<JsonReportingEvent> owner2) {
		super(fileName, formatId, owner2);
		this.owner3 = owner;
	}

	JsonReportingEvent newEvent() {
		return new JsonReportingEvent();
	}

	@Override
	JsonReportingEvent newReportable() {
		return newEvent();
	}
}
