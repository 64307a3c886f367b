/*
 * Supplies the record-type queue store with fresh ReportingEventRecord instances, which the base
 * store fills while reading saved records from its file.
 */
package com.galletix.reporting;

final class DivRecordStore extends ReportingStore<ReportingEventRecord> {

	final ReportingManager manager;

	DivRecordStore(ReportingManager owner, String fileName, int formatId, ReportingBuffer<ReportingEventRecord> buffer) {
		super(fileName, formatId, buffer);
		this.manager = owner;
	}

	ReportingEventRecord newRecord() {
		return new ReportingEventRecord();
	}

	@Override
	ReportingEventRecord newReportable() {
		return newRecord();
	}
}
