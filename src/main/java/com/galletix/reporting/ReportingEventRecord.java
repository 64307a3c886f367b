/*
 * Wraps a ReportingEvent as a Reportable. writeEvent delegates to the env writer it is given,
 * while internalize creates its own ReportingEventInputStream.
 */
package com.galletix.reporting;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A ReportingEvent waiting in the usage-report (div) pipeline.
 */
public class ReportingEventRecord implements Reportable {

	private ReportingEvent event;

	/**
	 * The no-argument form leaves the event null until internalize fills it.
	 */
	public ReportingEventRecord() {
	}

	public ReportingEventRecord(ReportingEvent event) {
		this.event = event;
	}

	/**
	 * The env argument is unused; the stored event is returned as is.
	 */
	public ReportingEvent getEvent(ReportingEventInputStream env) {
		return event;
	}

	@Override
	public void internalize(DataInput in) throws IOException {
		event = ReportingEventInputStream.create().read(in);
	}

	@Override
	public void writeEvent(DataOutput out, ReportingEventOutputStream env) throws IOException {
		env.write(out, event);
	}
}
