package com.welderel.utils;

public class Download2 {
	/**
	 * Holds the canonical name, so moving or renaming the class changes it.
	 */
	static final String className = Download2.class.getCanonicalName();
	static final TaskExecutors helper = new TaskExecutors();
}
