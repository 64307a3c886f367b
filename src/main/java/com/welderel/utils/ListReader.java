/*
 * Supplies the target list and reads each non-null item for readListLimited.
 */
package com.welderel.utils;

import java.io.DataInput;
import java.io.IOException;
import java.util.List;

public interface ListReader<V, L extends List<V>> {
	L loadFromFile();
	V readItem(DataInput in) throws IOException;
}
