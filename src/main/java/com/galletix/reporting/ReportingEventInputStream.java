/*
 * Stateless reader: create returns a new instance each call, and read builds one ReportingEvent
 * from a DataInput.
 */
package com.galletix.reporting;

import com.welderel.money.LocationPoint;
import com.welderel.utils.DataStreams;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads the ReportingEvents that ReportingEventOutputStream wrote.
 */
public final class ReportingEventInputStream {

	public static ReportingEventInputStream create() {
		return new ReportingEventInputStream();
	}

	/**
	 * Reads the timestamp, module, view, data and location in exactly the order
	 * ReportingEventOutputStream.write uses; a change to one side must be made to the other.
	 */
	ReportingEvent read(DataInput in) throws IOException {
		ReportingEvent event = new ReportingEvent();
		event.setTimestamp(in.readLong());
		event.setModule(DataStreams.readNullableString(in));
		event.setView(DataStreams.readNullableString(in));
		event.setData(DataStreams.readNullableString(in));
		event.setPayload(LocationPoint.read(in));
		return event;
	}
}
