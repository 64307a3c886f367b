package com.galletix.reporting;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A record kept in a reporting pipeline's file until it is uploaded. internalize reads what
 * writeEvent wrote.
 */
interface Reportable {

	void internalize(DataInput in) throws IOException;

	void writeEvent(DataOutput out, ReportingEventOutputStream env) throws IOException;
}
