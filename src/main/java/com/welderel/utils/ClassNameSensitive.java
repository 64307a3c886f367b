package com.welderel.utils;

/**
 * Declares no members. Implementing it only tags a class.
 */
public interface ClassNameSensitive {}
