/*
 * Contract for objects that write their own state to a DataOutput.
 */
package com.welderel.utils;

import java.io.DataOutput;
import java.io.IOException;

public interface Externalizable {
	public void externalize(DataOutput out) throws IOException;
}
