/*
 * Reads one value of type T from a DataInput.
 */
package com.welderel.utils;

import java.io.DataInput;
import java.io.IOException;

public interface ObjectReader<T> {

	T read(DataInput in) throws IOException;
}
