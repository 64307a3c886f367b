package com.welderel.utils.xml.parser;

/**
 * how a value parser treats blanks, whitespace and errors.
 */
public interface ParseOptions {

	boolean isFailOnError();

	boolean isTrimming();

	boolean isIgnoreOnError();

	boolean isAllowingEmpty();
}
