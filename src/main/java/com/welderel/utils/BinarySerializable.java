/*
 * Contract for objects that write their own binary form to a DataOutput.
 */
package com.welderel.utils;

import java.io.DataOutput;
import java.io.IOException;

public interface BinarySerializable extends Externalizable
{
	void externalize(DataOutput out) throws IOException;
}
