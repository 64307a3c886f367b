/*
 * Writes one non-null value; writeCollection and writeMap emit its presence byte first.
 */
package com.welderel.utils;

import java.io.DataOutput;
import java.io.IOException;

public interface ValueWriter<V> {
	void writeValue(DataOutput out, V v) throws IOException;
}
