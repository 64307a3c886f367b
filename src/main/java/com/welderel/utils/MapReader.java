/*
 * Supplies the target map and reads each non-null key and value for readMap.
 */
package com.welderel.utils;

import java.io.DataInput;
import java.io.IOException;
import java.util.Map;

public interface MapReader<K, V, M extends Map<K, V>> {
	M createMap();
	K readKey(DataInput in) throws IOException;
	V readValue(DataInput in) throws IOException;
}
