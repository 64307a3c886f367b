package com.welderel.utils;

/**
 * Ordinals 0 to 4 must match diff[0] to diff[4] in getDifferenceParts.
 */
public enum TimeDiff$TimeField {
    DAY,
    HOUR,
    MINUTE,
    SECOND,
    MILLISECOND;
}
