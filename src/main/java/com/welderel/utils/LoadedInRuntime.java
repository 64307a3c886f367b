package com.welderel.utils;

/**
 * Marker for classes that are loaded at runtime in one way or another.
 */
public interface LoadedInRuntime {
}
