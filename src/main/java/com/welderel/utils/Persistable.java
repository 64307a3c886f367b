/*
 * Marker interface joining BinarySerializable and Internalizable; it adds no members of its own.
 */
package com.welderel.utils;

public interface Persistable extends BinarySerializable, Internalizable {
}
