package com.galletix.reporting;

/**
 * Supplies blank ReportingEventRecord instances, which readRecords fills from the file.
 */
final class DivRecordStore extends ReportingStore<ReportingEventRecord> {

	final ReportingManager owner2;

	DivRecordStore(ReportingManager owner, String fileName, int formatId, ReportingBuffer<ReportingEventRecord> owner2) {
		super(fileName, formatId, owner2);
		this.owner2 = owner;
	}

	ReportingEventRecord newRecord() {
		return new ReportingEventRecord();
	}

	@Override
	ReportingEventRecord newReportable() {
		return newRecord();
	}
}
