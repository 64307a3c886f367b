/*
 * Fills an existing object's state from a DataInput, as internalizeFrom uses it.
 */
package com.welderel.utils;

import java.io.DataInput;
import java.io.IOException;

public interface Internalizable {
    void internalize(DataInput in) throws IOException;
}
