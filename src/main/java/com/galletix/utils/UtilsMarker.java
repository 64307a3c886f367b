package com.galletix.utils;

/**
 * Empty marker interface.
 */
public interface UtilsMarker {
}
