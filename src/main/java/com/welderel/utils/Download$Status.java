package com.welderel.utils;

/**
 * Declared order sets ordinal() and compareTo, so reordering the constants changes both.
 */
public enum Download$Status {PENDING, RUNNING, FINISHED;}
