package com.welderel.utils;

/**
 * Marker for classes whose method names are relied on at runtime.
 * If a class implements this interface, all of its methods should be treated as method name sensitive.
 */
public interface MethodNameSensitive {
}
