/*
 * Stateless, package-private writer: create returns a fresh instance each call, and write
 * serializes one ReportingEvent field by field.
 */
package com.galletix.reporting;

import com.welderel.money.LocationPoint;
import com.welderel.utils.DataStreams;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes ReportingEvents in the layout ReportingEventInputStream reads: timestamp, module, view,
 * data, location.
 */
final class ReportingEventOutputStream {

	static ReportingEventOutputStream create() {
		return new ReportingEventOutputStream();
	}

	/**
	 * The timestamp is a fixed eight-byte long and the three strings may be null. The location
	 * goes to LocationPoint.write, which takes the value before the stream.
	 */
	void write(DataOutput out, ReportingEvent event) throws IOException {
		out.writeLong(event.getTimestamp());
		DataStreams.writeNullableString(out, event.getModule());
		DataStreams.writeNullableString(out, event.getView());
		DataStreams.writeNullableString(out, event.getData());
		LocationPoint.write(event.getPayload(), out);
	}
}
