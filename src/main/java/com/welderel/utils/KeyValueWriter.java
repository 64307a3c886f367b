/*
 * Adds key writing to ValueWriter so writeMap can emit both halves of each entry.
 */
package com.welderel.utils;

import java.io.DataOutput;
import java.io.IOException;

public interface KeyValueWriter<K, V> extends ValueWriter<V> {
	void writeKey(DataOutput out, K key) throws IOException;
}
