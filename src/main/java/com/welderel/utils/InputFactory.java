/*
 * Builds a value of type T by reading it from a DataInput.
 */
package com.welderel.utils;

import java.io.DataInput;
import java.io.IOException;

public interface InputFactory<T> {
	T fromInput(final DataInput input) throws IOException;
}
